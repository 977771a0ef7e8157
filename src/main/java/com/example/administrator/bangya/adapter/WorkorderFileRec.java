/*
 * Lists the attachments chosen for a new work order, with a thumbnail for image files, a generic
 * icon for other files and a cancel control on each row. The adapter keeps its own copy of the
 * caller's list. res and add both replace that copy wholesale and redraw. A tap on a row's cancel
 * control is reported through the listener, so the caller can drop the file and hand back the new
 * list.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建工单的附件列表，点击删除图标回调 onItemClick
 */
public class WorkorderFileRec extends RecyclerView.Adapter<WorkorderFileRec.FileHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Filled only by addAll in the constructor, res and add, so the caller can change its list
     * without affecting the adapter until one of those runs.
     */
    private List<Workorder_Fileinfo> list = new ArrayList<>();
    private Activity activity;
    private onRecyclerViewItemClickListener itemClickListener;

    public WorkorderFileRec(LayoutInflater layoutInflater, List<Workorder_Fileinfo> list, Activity activity) {
        this.layoutInflater = layoutInflater;
        this.list.addAll(list);
        this.activity = activity;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    //删除后刷新
    public void res(List<Workorder_Fileinfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //上传后刷新
    public void add(List<Workorder_Fileinfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(layoutInflater.inflate(R.layout.workorderfile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, final int position) {
        Workorder_Fileinfo info = list.get(position);
        holder.name.setText(info.name);
        // Images are recognized by file extension alone, ignoring case: "IMG.JPG" is loaded
        // through Glide from path, while "a.pdf" or a null name gets the fujian icon.
        String n = info.name == null ? "" : info.name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".png") || n.endsWith(".jpeg")) {
            Glide.with(activity).load(info.path).into(holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.fujian);
        }
        holder.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. res and add redraw every row, so it
                // matches the list again after each refresh. With no listener set, the tap does
                // nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View quxiao;

        FileHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            quxiao = itemView.findViewById(R.id.quxiao);
        }
    }
}
