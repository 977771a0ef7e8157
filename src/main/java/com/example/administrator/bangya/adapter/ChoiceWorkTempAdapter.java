/*
 * Shows the name of each template in a ListView, reusing recycled rows. A null list is shown as an
 * empty list.
 */
package com.example.administrator.bangya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.List;

/**
 * 模板列表（工单模板、客户模板）
 */
public class ChoiceWorkTempAdapter extends BaseAdapter {
    private List<WorkOrderMObanlist> list;
    private LayoutInflater layoutInflater;

    public ChoiceWorkTempAdapter(List<WorkOrderMObanlist> list, LayoutInflater layoutInflater) {
        this.list = list;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView asks for no items.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but not attaching it gives the row the parent's layout
            // params. The ListView adds the row itself.
            convertView = layoutInflater.inflate(R.layout.choiceworktemp_item, parent, false);
        }
        // The view is looked up on every call because there is no view holder.
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(list.get(position).name);
        return convertView;
    }
}
