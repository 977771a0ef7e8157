/*
 * Shows phone contacts in the shared file-row layout: the name on the first line, the phone and
 * the mail on the second. ref copies a new list in and refreshes the rows.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Mobilecontactlist;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录列表（姓名、号码、邮箱）
 */
public class Phone_listview extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The adapter keeps its own list, which is empty until ref runs, so the count starts at zero.
     */
    private List<Mobilecontactlist> list = new ArrayList<>();

    public Phone_listview(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public void ref(List<Mobilecontactlist> list, Activity activity) {
        // Clearing and then copying means later changes to the caller's list are not shown until
        // ref is called again.
        this.list.clear();
        this.list.addAll(list);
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
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.enclosure_file_item, parent, false);
        }
        Mobilecontactlist m = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(m.name);
        ((TextView) convertView.findViewById(R.id.time)).setText((m.phone == null ? "" : m.phone) + (m.mail == null ? "" : "  " + m.mail));
        return convertView;
    }
}
