/*
 * Looks up the image view and the quxiao view of one item once, and exposes them as public fields
 * for the adapter that binds the item.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.bangya.R;

/**
 * 工单附件图片的 ViewHolder（WorkOrderMyRectAdapter）
 */
public class MyWorkViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public View quxiao;

    public MyWorkViewHolder(View itemView, Activity activity) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        quxiao = itemView.findViewById(R.id.quxiao);
    }
}
