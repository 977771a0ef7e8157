/*
 * List adapter for template choices: each row shows a TemplateItem's name and a check image that
 * is visible only while isSelect() is true. Rows are recycled through a ViewHolder stored in the
 * view's tag, so getView only rebinds the text and the image visibility.
 */
package com.example.administrator.bangya.callcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTicketAdapter extends BaseAdapter{
    public LayoutInflater m_LayoutInflater;
    /**
     * The caller's list is kept by reference and replaces this initial empty list; changes to its
     * items show once the list view redraws.
     */
    private List<TemplateItem> temlist = new ArrayList<TemplateItem>();
    public ChoiceTicketAdapter(List<TemplateItem> temlist, LayoutInflater m_LayoutInflater) {
        super();
        this.temlist=temlist;
        this.m_LayoutInflater=m_LayoutInflater;

    }

    @Override
    public int getCount() {
        return temlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = m_LayoutInflater.inflate(R.layout.workorder_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.template_text);
            viewHolder.imageView=(ImageView) convertView.findViewById(R.id.template_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        TemplateItem tem=temlist.get(position);
        viewHolder.textView.setText(tem.getName());
        // Both branches set visibility because a recycled row may still show the previous item's
        // state; GONE also removes the image's space.
        if(tem.isSelect()){
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }
    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
