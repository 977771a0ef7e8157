/*
 * Shows User names in a list and puts a letter header above the first row of each first-letter
 * group, which groups correctly only when the list is already sorted by letter, as WorkSpinner
 * sorts it.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class WorkSpinnerAdapter extends BaseAdapter {


    private Context mContext;
    private List<User> list = new ArrayList<>();

    public WorkSpinnerAdapter(Context mContext, List<User> list) {
        this.mContext = mContext;
        // Keeps the caller's list itself rather than a copy, so changes to that list appear after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        User mContent = list.get(position);
        ViewHolder holder = null;
        // Row views are reused, and the holder saves repeating the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.m_view = (View) convertView.findViewById(R.id.verypieceofinfo);
            holder.textimage = (TextView) convertView.findViewById(R.id.textimage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textimage.setVisibility(View.GONE);

    // 每个首字母分组的第一项显示分组标题
    int section = getPositionForSection(list.get(position).getFirstLetter());
        // With first letters A, A, B, position 1 finds section 0 and hides its header while
        // position 2 finds 2 and shows B; the header is hidden explicitly because a reused row may
        // still show one.
        if (position == section) {
        holder.catalog.setVisibility(View.VISIBLE);
        holder.catalog.setText(mContent.getFirstLetter().toUpperCase());
    } else {
        holder.catalog.setVisibility(View.GONE);
    }
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Scans from the top, ignoring case, for the first row with that letter, costing a pass over
     * the list per row; returns -1 when none matches, which never equals a position.
     */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < getCount(); i++) {

            if (letter.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                return i;
            }
        }

        return -1;
    }
    static final class ViewHolder {
        TextView catalog;
        TextView name;
        View m_view;
        TextView textimage;
    }
}
