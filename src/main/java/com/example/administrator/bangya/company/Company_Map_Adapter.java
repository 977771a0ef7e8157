/*
 * Adapter for the map screen's company list. res appends MarkerClusterList entries, and getView
 * shows each with a two-character badge coloured from an MD5 of the name, the address, a metre or
 * kilometre distance and the name. The details button opens Company_Info with "baidumap" as its
 * source, the navigation button hands the address as its tag to the listener given to the
 * constructor, and a row tap goes to the ItemOncklic callback.
 */
package com.example.administrator.bangya.company;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Company_Map_Adapter extends BaseAdapter
{
    private Activity activity;
    private ItemOncklic butreturn;

    public ItemOncklic getButreturn() {
        return butreturn;
    }

    public void setButreturn(ItemOncklic butreturn) {
        this.butreturn = butreturn;
    }


    /**
     * Only grows: res appends and nothing here removes entries.
     */
    private List<MarkerClusterList> list = new ArrayList<>();
    private LayoutInflater m_layoutInflater;
    private View.OnClickListener listener;
    /**
     * Eight badge backgrounds; the same name always maps to the same one.
     */
    int[] colors = new int[]{R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d, R.drawable.servieceimageback95d0de,
            R.drawable.servieceimagebackb6dcca, R.drawable.servieceimagebackf3c6a5, R.drawable.servieceimageback0xf6afbb,
            R.drawable.servieceimageback86bcff, R.drawable.servieceimagebacka5d0c5};

    public Company_Map_Adapter(LayoutInflater mLayoutInflater, View.OnClickListener listener, Activity activity)
    {
        this.listener = listener;
        this.m_layoutInflater = mLayoutInflater;
        this.activity = activity;
    }

    /**
     * Appends to the existing rows, so calling it twice with the same data shows each company
     * twice.
     */
    public void res(List<MarkerClusterList> list)
    {
        this.list.addAll(list);
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = m_layoutInflater.inflate(R.layout.map_listitem, null);

            viewHolder.company = (TextView) view.findViewById(R.id.companyname);
            viewHolder.crty = (TextView) view.findViewById(R.id.companytry);
            viewHolder.juli = (TextView) view.findViewById(R.id.juli);
            viewHolder.xiangqing = view.findViewById(R.id.xiangqing);
            viewHolder.daohang = view.findViewById(R.id.daohang);
            viewHolder.textImage = (TextView) view.findViewById(R.id.textimage);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Set again on every bind, so a recycled row opens the company at its current position.
        viewHolder.xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(activity,Company_Info.class);
                i.putExtra("uid",list.get(position).companyId);
                i.putExtra("name",list.get(position).name);
                i.putExtra("laiyuan","baidumap");
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        /*******显示头像********/
        String title = list.get(position).name;
        // The first two hex digits of the MD5 give 0 to 255, taken modulo 8: "3f" is 63, and 63 %
        // 8 is 7.
        String sb = DES.md5(title);
        String assid = sb.substring(0, 2);
        int i = Integer.parseInt(assid, 16) % colors.length;
        // Names longer than two characters show their last two, so "abcde" shows "de"; names of
        // one or two characters show whole.
        if (title.length() > 2) {
            char a = title.charAt(title.length() - 2);
            char b = title.charAt(title.length() - 1);
            StringBuilder sbn = new StringBuilder();
            sbn.append(a);
            sbn.append(b);
            String n = sbn.toString();
            viewHolder.textImage.setText(n);
            viewHolder.textImage.setBackgroundResource(colors[i]);
        } else {
            viewHolder.textImage.setBackgroundResource(colors[i]);
            viewHolder.textImage.setText(title);
        }
        // The tag carries the row's address, so the one listener shared by all rows can tell them
        // apart.
        viewHolder.daohang.setTag(list.get(position).address);
        viewHolder.daohang.setOnClickListener(listener);
        viewHolder.crty.setText(list.get(position).address);

        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        // distance must be a whole number of metres or parseInt throws. 850 shows "850m"; 1234
        // shows "1.23km", since 1234 / 1000f is 1.234 formatted to two decimals.
        int num = Integer.parseInt(list.get(position).distance);
        if (num < 1000)
        {
            viewHolder.juli.setText(list.get(position).distance + "m");
        } else
        {
            viewHolder.juli.setText(df.format(num / 1000f) + "km");
        }
        viewHolder.company.setText(list.get(position).name);

        // butreturn is used without a null check, so setButreturn must be called before any row
        // can be tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                butreturn.onclick(list.get(position));
            }
        });
        return view;
    }

    class ViewHolder
    {
        public TextView company, crty, juli, textImage;
        public View xiangqing, daohang;
    }

    public interface ItemOncklic {
        public void onclick(MarkerClusterList companyinfovisitBen);
    }
}
