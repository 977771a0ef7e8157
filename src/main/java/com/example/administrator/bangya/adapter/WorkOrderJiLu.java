/*
 * Shows a work order's record timeline. Each row prints the reply time, status and user from a
 * WorkOrderJiLuinfo. The first row's dot gets a blue background and every other row a grey one,
 * and the line under the last row is hidden. Both visibility and background are set on every pass,
 * so recycled rows never keep another row's look.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderJiLuinfo;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderJiLu extends BaseAdapter {
    private LayoutInflater m_layoutInflater;
    List<WorkOrderJiLuinfo> list = new ArrayList<>();
    /**
     * Fixed at 5 and never changed, so x%2==1 always holds and the last-row check alone decides
     * the line.
     */
    int x = 5;

    public WorkOrderJiLu(Context context, LayoutInflater inflater, List<WorkOrderJiLuinfo> list){
        this.m_layoutInflater = inflater;
        this.list = list;
    }
    @Override
    public int getCount() { return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = m_layoutInflater.inflate(R.layout.task_record_list_item,null);
            holder.textView1 = (TextView) convertView.findViewById(R.id.xiaoyuanduan);
            holder.textView2 = (TextView) convertView.findViewById(R.id.text1);
            holder.textView3 = (TextView) convertView.findViewById(R.id.text2);
            holder.textView = (TextView) convertView.findViewById(R.id.text3);
            holder.textView4 = (TextView) convertView.findViewById(R.id.xiahuaxian);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        holder.textView2.setText(list.get(position).replyDT);
        holder.textView3.setText(list.get(position).replyStatus);
        holder.textView.setText(list.get(position).replyUserId);
        // With three records, position 2 gives size 3 == 2+1, so the line below the final entry is
        // hidden.
        if(list.size() == position+1&&x%2==1) {
            holder.textView4.setVisibility(View.GONE);
        }else {
            holder.textView4.setVisibility(View.VISIBLE);
        }

        // Only position 0 is highlighted, so the list is expected to come with the entry to mark
        // at the top.
        if(position == 0){
            holder.textView1.setBackgroundResource(R.drawable.taskpecord_bleu);
        }else {
            holder.textView1.setBackgroundResource(R.drawable.taskrecord_gray);
        }

        return convertView;

    }
    public class ViewHolder{
        public TextView textView;
        public TextView textView2;
        public TextView textView1;
        public TextView textView3;
        public TextView textView4;
    }
}
