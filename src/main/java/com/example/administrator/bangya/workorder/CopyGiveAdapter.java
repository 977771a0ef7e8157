/*
 * List adapter for checkable User rows grouped by first letter; each tick comes from the static
 * Give.beens list, not from adapter state. getView scans the list for the first row that shares
 * the user's first letter to decide whether to show the header. isSelected scans Give.beens by id
 * to set the checkbox. Taps report through Butreturn with the user's phone as the last argument,
 * and ref redraws after Give.beens changes elsewhere.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 抄送人员/组列表（按首字母分组，可多选），选中状态来自 Give.beens
 */
public class CopyGiveAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> list;
    private int x;
    private boolean is;
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, String name, int position, boolean is, String cont);
    }

    public CopyGiveAdapter(Context mContext, List<User> list, int x, boolean is) {
        this.mContext = mContext;
        this.list = list;
        this.x = x;
        this.is = is;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    //选中项在别处改变后刷新
    public void ref() {
        notifyDataSetChanged();
    }

    /**
     * Matches each Give.beens id against the user's companid in turn. equals is called on the
     * bean's id, so every bean needs a non-null id.
     */
    private boolean isSelected(User user) {
        for (int i = 0; i < Give.beens.size(); i++) {
            if (Give.beens.get(i).id.equals(user.getCompanid())) {
                return true;
            }
        }
        return false;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
        }
        final User user = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView textimage = (TextView) convertView.findViewById(R.id.textimage);
        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.check);
        checkbox.setVisibility(is ? View.VISIBLE : View.GONE);
        String names = user.getName();
        textimage.setText(names.length() > 2 ? names.substring(names.length() - 2) : names);
        name.setText(names);
        // Inlines the rule of AdvancedAdapter.getPositionForSection: section is the first index
        // with the same first letter, ignoring case. For example, letters [a, a, b] put headers on
        // rows 0 and 2.
        int section = -1;
        for (int i = 0; i < list.size(); i++) {
            if (user.getFirstLetter().equalsIgnoreCase(list.get(i).getFirstLetter())) {
                section = i;
                break;
            }
        }
        if (position == section) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(user.getFirstLetter().toUpperCase());
        } else {
            catalog.setVisibility(View.GONE);
        }
        // Set on every call, so a reused view shows this user's state rather than that of the last
        // user bound to it.
        checkbox.setChecked(isSelected(user));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row listener flips the box before reporting, while a direct checkbox tap has
                // already changed it. Both report the state after the tap.
                checkbox.setChecked(!checkbox.isChecked());
                back(position, checkbox.isChecked());
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(position, checkbox.isChecked());
            }
        });
        return convertView;
    }

    private void back(int position, boolean checked) {
        if (butreturn != null) {
            User user = list.get(position);
            // Unlike AdvancedAdapter, the last argument is phone rather than companid.
            butreturn.back(user.getCompanid(), user.getName(), position, checked, user.phone);
        }
    }
}
