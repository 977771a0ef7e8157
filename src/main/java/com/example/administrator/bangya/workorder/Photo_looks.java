/*
 * Shows the work order's non-video attachments as a swipeable, zoomable image pager with a page
 * counter. onCreate copies each entry of the shared WorkorderInfo_fragment.names list whose name
 * lacks ".mp4" into name and builds a matching PhotoView in listViews, so the two lists stay
 * index-aligned. It then converts the tapped index from the full list to the filtered one, and
 * initView opens the pager there and keeps the "current/total" text in step with swipes.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class Photo_looks extends BaseActivity {

    /**
     * Stays null until the first image is added, so with no images the adapter receives null and
     * reports zero pages.
     */
    private ArrayList<View> listViews = null;
    private ViewPagerFixed pager;
    private MyPageAdapter adapter;

    private int location = 0;
    private TextView yeshu;
    private int cont,id,position;
  private   List<String> list = new ArrayList<String>();
   public List<Workorder_Fileinfo> name = new ArrayList<Workorder_Fileinfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_looks);

        ActivityColleror2.addActivitymain(this);
        Intent intent=getIntent();
        // The position extra arrives as a string; a missing or non-numeric value makes parseInt
        // throw.
        position=Integer.parseInt(intent.getStringExtra("position"));
        // ID is the tapped attachment's index in the full, unfiltered names list, defaulting to 0.
        id=intent.getIntExtra("ID",0);
        initStateBar();
        for(int i=0;i<WorkorderInfo_fragment.names.size();i++){
            if(!WorkorderInfo_fragment.names.get(i).name.contains(".mp4")){
                name.add(WorkorderInfo_fragment.names.get(i));
                initListViews(WorkorderInfo_fragment.names.get(i).path);
            }
        }
        // map the index in the full list to the index among the non-video files
        for(int i=0;i<name.size();i++){

        // Takes the filtered index of the kept entry named like the tapped one; with names [a.jpg,
        // b.mp4, c.jpg] and ID 2, name is [a.jpg, c.jpg] and id becomes 1.
        if(WorkorderInfo_fragment.names.get(id).name.equals(name.get(i).name)){
            id=i;
        }
        }
        // Runs only after listViews, name and id are filled, which initView reads.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        yeshu=(TextView)findViewById(R.id.yeshu);
        // id+1 is summed as numbers before joining the string, so index 1 of 2 images reads "2/2".
        yeshu.setText(id+1+"/"+name.size());
        pager = (ViewPagerFixed) findViewById(R.id.gallery01);
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(onpage);
        pager.setCurrentItem(id);
    }

    private void initStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void initListViews(String path) {

        if (listViews == null) {
            listViews = new ArrayList<View>();
        }

        PhotoView  img = new PhotoView(this);
        // Glide loads the path asynchronously, so a page can show before its picture arrives.
        Glide.with(this).load(path).into(img);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listViews.add(img);

    }

    class MyPageAdapter extends PagerAdapter {
        private ArrayList<View>listViews;
        private int size;
        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            // Size is fixed here, so views added to the list later are not counted until
            // setListViews is called.
            size = listViews == null ? 0 : listViews.size();
        }
        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }
        @Override
        public int getCount() {
            return size;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        /**
         * Uses the same modulo mapping as instantiateItem, so removal targets the view that was
         * added.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
        }
        @Override
        public void finishUpdate(View arg0) {
        }
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Any exception from addView is swallowed and the view is still returned as the page
            // key, which isViewFromObject matches by identity.
            try {
                ((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);
            } catch (Exception e) {
            }
            return listViews.get(arg1 % size);
        }
        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so a data-set change makes the pager rebuild all pages.
            return POSITION_NONE;
        }
    }

    ViewPager.OnPageChangeListener onpage = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            location = arg0;
            yeshu.setText(arg0+1+"/"+name.size());
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made with addActivitymain in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
