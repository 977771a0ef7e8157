/*
 * Lists work-order categories with a name and a count. setlist changes one category's count in
 * place, and setall replaces the whole list. Both refresh the rows. A tap passes the row position
 * to an optional Work callback.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.List;

/**
 * 工单分类下拉列表（名称 + 数量）
 */
public class WorkMoBanlist extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Activity activity;
    private List<WorkOrderClassfiy> list;
    /**
     * May stay null, and taps are then ignored.
     */
    private Work work;

    /**
     * Receives the tapped position, so the caller looks the category up in its own list.
     */
    public interface Work {
        void work(int position);
    }

    public WorkMoBanlist(LayoutInflater layoutInflater, Activity activity, List<WorkOrderClassfiy> list) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.list = list;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    //更新某一分类的数量
    public void setlist(int position, String count) {
        // Changes the shared element itself, so whoever holds the same list sees the new count. A
        // position outside the list throws IndexOutOfBoundsException.
        list.get(position).count = count;
        notifyDataSetChanged();
    }

    public void setall(List<WorkOrderClassfiy> list) {
        // Stores the caller's list by reference and does not copy it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.workmobanlist_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView count = (TextView) convertView.findViewById(R.id.count);
        name.setText(list.get(position).name);
        count.setText(list.get(position).count);
        // The listener is replaced on every bind, so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked at tap time, so a callback set after the rows are shown
                // still receives taps.
                if (work != null) {
                    work.work(position);
                }
            }
        });
        return convertView;
    }
}
