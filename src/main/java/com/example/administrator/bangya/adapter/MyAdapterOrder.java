/*
 * Builds one pager page per work-order category. The page fragment receives the category's rId,
 * its position and its name, and the tab title is that same name.
 */
package com.example.administrator.bangya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.bangya.workorder_nav_fragment.BlankFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.List;

/**
 * 工单主页：每个工单分类一页工单列表
 */
public class MyAdapterOrder extends FragmentPagerAdapter {
    private List<WorkOrderClassfiy> list;

    public MyAdapterOrder(FragmentManager fm, List<WorkOrderClassfiy> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position. A page
        // that already exists is reused even if its list entry has changed.
        return BlankFragment.newInstance(list.get(position).rId, position, list.get(position).name);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }
}
