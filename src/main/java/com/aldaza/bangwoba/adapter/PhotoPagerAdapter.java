/*
 * Pages full-screen photos from a list of paths, one PhotoView per page filled by Glide, and
 * closes the hosting activity when a photo is tapped. The page the viewer opened on
 * (selectPosition) closes with the activity's return transition, while any other page finishes
 * with custom scale animations.
 */
package com.aldaza.bangwoba.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.utils.GlideApp;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter{
    private ArrayList<String> pathList;
    private Activity activity;
    /**
     * Index of the page shown first; it decides which exit path a tap takes.
     */
    private int selectPosition;

    public PhotoPagerAdapter(ArrayList<String> pathList,Activity activity,int selectPosition) {
        this.pathList = pathList;
        this.activity = activity;
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated views themselves, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with no root; the container attaches it below, and destroyItem removes it.
        final View view = View.inflate(activity, R.layout.photo_pager_item,null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPosition == position){
                    // finishAfterTransition exists from API 21, so this branch acts only on those
                    // levels.
                    if (Build.VERSION.SDK_INT >= 21){
                        activity.finishAfterTransition();
                    }
                } else {
                    activity.finish();
                    // Called right after finish so these scale animations replace the default
                    // window exit animation.
                    activity.overridePendingTransition(R.anim.scale_out_old_show,R.anim.scale_out_new_hide);
                }
            }
        });

        String path = pathList.get(position);
        GlideApp.with(activity).load(path).into(photoView);

        container.addView(view);
        return view;
    }
}
