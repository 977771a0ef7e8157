/*
 * Shows attachment images in a RecyclerView. Each WorkFIle's uri is loaded with Glide as a rounded
 * thumbnail bounded to 300x300. Tapping an image opens Workorder_fujian_image with the position as
 * "ID". The cancel icon shows only when isread is true and forwards its clicks to the listener set
 * with setOnItemClickListener. refs replaces the list, while ref appends to the current one.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.workorder_nav_fragment.Workorder_fujian_image;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.List;

public class WorkOrderMyRectAdapter extends RecyclerView.Adapter<MyWorkViewHolder> {
    private List<WorkFIle> products;
    public  Activity context;
    private onRecyclerViewItemClickListener itemClickListener = null;
    private boolean isread;

    public WorkOrderMyRectAdapter(List<WorkFIle> products, Activity context, boolean isread) {
        this.products = products;
        this.context = context;
        this.isread = isread;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the list reference, so later ref calls append into this list.
     */
    public void refs(List<WorkFIle> lists) {
        products = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list held now, which may be the caller's, so that list must support addAll.
     */
    public void ref(List<WorkFIle> lists) {
        products.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public MyWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workorderencumimage_item, parent, false);
        MyWorkViewHolder holder = new MyWorkViewHolder(view, context);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyWorkViewHolder holder, final int position) {
        // RoundedCorners takes a radius in pixels, here 6, and override asks Glide for a 300x300
        // target, whatever the source size.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6)).override(300,300);
        Glide.with(context).load(products.get(position).uri).apply(options).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Workorder_fujian_image.class);
                // Only the index is sent, so the image screen must find the file list on its own.
                // notifyDataSetChanged after refs or ref rebinds every row, so the captured
                // position stays current.
                intent.putExtra("ID",position);
                context.startActivity(intent);
            }
        });
        if(isread){
            holder.quxiao.setVisibility(View.VISIBLE);
        }else {
            holder.quxiao.setVisibility(View.GONE);
        }
        // The listener is set even when the icon is hidden; clicks can reach it only while isread
        // shows the icon.
        holder.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(itemClickListener != null){
                   itemClickListener.onItemClick(v,position);
               }
            }
        });
    }


    @Override
    public int getItemCount() {
        return products.size();
    }
}
