/*
 * Shows work-order action titles as tappable chips in a RecyclerView. ref supplies the
 * WorkOrder_macor list and the isread flag together and then redraws, so the list stays empty and
 * nothing shows until it is called. isread chooses a blue-text style or a grey style for every
 * chip. Taps always reach the listener, with the position, in either style.
 */
package com.example.administrator.bangya.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderinfoRect extends RecyclerView.Adapter<WorkHolder> {
    LayoutInflater m_layoutinflater;
    List<WorkOrder_macor> list = new ArrayList<>();
    private onRecyclerViewItemClickListener itemClickListener = null;

    private boolean isread;


    public WorkOrderinfoRect(LayoutInflater layoutInflater){
        this.m_layoutinflater = layoutInflater;

    }

    /**
     * Keeps the list by reference, so changes made outside show up only after another ref or
     * notify call.
     */
    public void ref(List<WorkOrder_macor> list, boolean isread){
        this.list = list;
        this.isread = isread;
        notifyDataSetChanged();
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_layoutinflater.inflate(R.layout.workorderrect_item,parent,false);
        WorkHolder holder = new WorkHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, final int position) {
        holder.textView.setText(list.get(position).title);
        if(isread){
            // Both branches set background and text color, so a recycled holder never keeps the
            // other style; drawables come from the application context.
            holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong));
            holder.textView.setTextColor(Color.parseColor("#3c9efa"));
        }else {
            holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
            holder.textView.setTextColor(Color.parseColor("#9c9c9c"));
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grey chips still forward clicks; whether a tap does anything while not readable
                // is up to the listener.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
