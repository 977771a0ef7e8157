/*
 * Full-screen pager for the attachment images in the static list WorkOrderEnclosure.workimage,
 * opening at the index passed as the "ID" extra. One PhotoView per image is created up front; the
 * adapter loads each image's uri through Glide only when the pager instantiates that page. A
 * page-change listener keeps the caption and the "n/total" counter matching the visible image. The
 * activity is added to ActivityColleror2 on create and removed on destroy.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.king.photo.zoom.PhotoView;

import java.util.ArrayList;

/**
 * 图片查看
 */
public class Workorder_fujian_image extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<View> listViews;
    private TextView text,yeshu;

    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the start index are set before super.onCreate; initView, which is not
        // called in this class, relies on both.
        setContentView(R.layout.activity_workorder_fujian_image);
        initStateBar();
        ActivityColleror2.addActivitymain(this);
        // Defaults to 0 when the extra is missing; the index must lie within workimage, or the
        // lookups in initView throw.
        id=getIntent().getIntExtra("ID",0);
        super.onCreate(savedInstanceState);
        
    }

    @Override
    protected void initView() {
         if(listViews==null)
             listViews = new ArrayList<View>();
        for (int i = 0; i < WorkOrderEnclosure.workimage.size(); i++) {
            PhotoView imageView = new PhotoView(this);
            listViews.add(imageView);
        }
        viewPager = (ViewPager) findViewById(R.id.view_page);
        text=(TextView) findViewById(R.id.textview);
        yeshu=(TextView) findViewById(R.id.yeshu);
        text.setText(WorkOrderEnclosure.workimage.get(id).name);
        // Counter is one-based, e.g. id 2 with 5 images shows "3/5".
        yeshu.setText((id+1)+"/"+WorkOrderEnclosure.workimage.size());
        //填充ViewPager的数据适配器
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return listViews.size();
            }
            @Override
            public  void destroyItem(ViewGroup container, int position, Object object) {
                // Views stay in listViews after removal, so a page scrolled back into range reuses
                // its PhotoView and Glide loads into it again.
                container.removeView(listViews.get(position));
            }

            @Override
            public  Object instantiateItem(ViewGroup container, int position) {
                PhotoView p=(PhotoView) listViews.get(position);
                Glide.with(Workorder_fujian_image.this).load(WorkOrderEnclosure.workimage.get(position).uri).into(p);
                container.addView(p, 0);
                return listViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity check works because instantiateItem returns the page view itself as its
                // key.
                return arg0 == arg1;
            }

        };

        viewPager.setAdapter(pagerAdapter);
        // Jumps to the tapped image; onPageSelected is how the caption and counter change after
        // that.
        viewPager.setCurrentItem(id);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            text.setText(WorkOrderEnclosure.workimage.get(position).name);
            yeshu.setText((position+1)+"/"+WorkOrderEnclosure.workimage.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 沉浸式状体栏
     */
    private void initStateBar() {
        // Translucent status and navigation bars need API 19 or higher; older versions keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
