/*
 * Full-screen image pager that opens at the index passed as "position" over the serializable
 * "imageList" and sets the transition name "image" on the pager. Page selections are tracked so
 * that back uses the normal, transition-aware path while the starting image is still shown. After
 * the user pages away, back finishes with custom scale animations instead.
 */
package com.aldaza.bangwoba.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.PhotoPagerAdapter;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;

/**
 * 图片查看器
 */

public class PhotoLookActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private int position;
    /**
     * Last selected page; it is updated only by onPageSelected.
     */
    private int selectPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiManager.fitSystemWindow(this);
        UiManager.setWhiteStatusBarTextColor(this);
        setContentView(R.layout.activity_photoview);

        ActivityColleror2.addActivitymain(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        // The listener is added before setCurrentItem, so the jump to a non-zero start page fires
        // onPageSelected and selectPage starts out equal to position; for position 0 both stay 0.
        viewPager.addOnPageChangeListener(this);

        position = getIntent().getIntExtra("position", 0);
        // Raw list passed straight to the adapter, along with the start index.
        ArrayList imageList = (ArrayList) getIntent().getSerializableExtra("imageList");
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(imageList, this, position);
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(position);
        ViewCompat.setTransitionName(viewPager, "image");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onBackPressed() {

        // The shared-element return only makes sense for the image that was opened; e.g. opened at
        // 2 and now on 4, the activity finishes with scale animations instead.
        if (selectPage == position){
            super.onBackPressed();
        }else{
            finish();
            overridePendingTransition(R.anim.scale_out_old_show,R.anim.scale_out_new_hide);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
