/*
 * ListView adapter that shows one TaskRecordBean per row. The caller hands over a list with res,
 * which triggers a redraw, and getView fills three text views from the bean's turnTime, its
 * fromName and toName pair, and its remark.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.TaskRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门任务流转记录列表：每行时间、转出人 → 接收人、说明。
 */
public class TaskRecord_adapre extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount returns 0 before res is first called. res keeps the
     * passed reference, so later changes to that list appear on the next redraw.
     */
    private List<TaskRecordBean> list = new ArrayList<>();

    public TaskRecord_adapre(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public void res(List<TaskRecordBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view passed back by the ListView is reused; only a null convertView is inflated,
        // and its texts are overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_record_item, parent, false);
        }
        TaskRecordBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(bean.turnTime);
        ((TextView) convertView.findViewById(R.id.record_people)).setText(bean.fromName + " → " + bean.toName);
        ((TextView) convertView.findViewById(R.id.record_remark)).setText(bean.remark);
        return convertView;
    }
}
