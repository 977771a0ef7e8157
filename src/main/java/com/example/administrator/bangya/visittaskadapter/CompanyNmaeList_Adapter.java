/*
 * List adapter for User rows in which rows sharing a first letter are expected to be adjacent.
 * Each row shows the name, a badge with its last two characters, and a letter header above the
 * first row of its letter group. Row taps go through back, which passes the User's fields to the
 * Butreturn callback set on the adapter.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 按首字母分组的公司/人员列表；点一行回调 id、名称、位置和 User 的 gonghao、s3、phone（公司列表里即 is_servicer、is_group）。
 */
public class CompanyNmaeList_Adapter extends BaseAdapter {
    private Activity activity;
    private List<User> list;
    private int x;
    private boolean is;
    private Butreturn butreturn;

    /**
     * 背景图片
     */
    int[] colors = new int[]{
            R.drawable.serviceimageback0bdd3,
            R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de,
            R.drawable.servieceimagebackb6dcca,
            R.drawable.servieceimagebackf3c6a5,
            R.drawable.servieceimageback0xf6afbb,
            R.drawable.servieceimageback86bcff,
            R.drawable.servieceimagebacka5d0c5};

    public CompanyNmaeList_Adapter(Activity activity, List<User> list, int x, boolean is) {
        this.activity = activity;
        this.list = list;
        this.x = x;
        this.is = is;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * 新加的一条放进列表并刷新
     */
    public void refresh(User user) {
        // The user is appended at the end, not placed by letter; if that letter already appears
        // earlier in the list, the new row gets no header.
        list.add(user);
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
        ViewHolder c;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.companylist_item, null);
            c = new ViewHolder();
            c.name = (TextView) convertView.findViewById(R.id.name);
            c.catalog = (TextView) convertView.findViewById(R.id.catalog);
            c.textimage = (TextView) convertView.findViewById(R.id.textimage);
            convertView.setTag(c);
        } else {
            c = (ViewHolder) convertView.getTag();
        }
        final User user = list.get(position);
        //截取名字最后2个字显示，根据名字选背景图片
        String names = user.getName() == null ? "" : user.getName();
        // The first two hex characters of DES.md5(names) give a value from 0 to 255, taken modulo
        // the 8 backgrounds; for "ff" that is 255 % 8 = 7.
        int sdfa = Integer.parseInt(DES.md5(names).substring(0, 2), 16) % colors.length;
        c.textimage.setBackgroundResource(colors[sdfa]);
        // Example: "张小明" shows "小明", while names of one or two characters are shown whole.
        c.textimage.setText(names.length() > 2 ? names.substring(names.length() - 2) : names);
        //该首字母第一次出现的位置显示分类标题
        if (position == getPositionForSection(user.getFirstLetter())) {
            c.catalog.setVisibility(View.VISIBLE);
            c.catalog.setText(user.getFirstLetter().toUpperCase());
        } else {
            c.catalog.setVisibility(View.GONE);
        }
        c.name.setText(names);
        // A new listener is set on each bind, so a recycled row reports the user and position it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(user, position);
            }
        });
        return convertView;
    }

    /**
     * 点一行时回调；子类按自己的回调形式传值
     */
    protected void back(User user, int position) {
        if (butreturn != null) {
            butreturn.back(user.companid, user.getName(), position, user.gonghao, user.s3, user.phone);
        }
    }

    /**
     * 根据首字母获取其在列表中第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(String mSection) {
        for (int i = 0; i < getCount(); i++) {
            // The match ignores case, so rows with "a" and "A" share one group.
            if (mSection.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    public interface Butreturn {
        void back(String id, String name, int position, String s1, String s2, String s3);
    }

    static final class ViewHolder {
        TextView catalog;
        TextView name;
        TextView textimage;
    }
}
