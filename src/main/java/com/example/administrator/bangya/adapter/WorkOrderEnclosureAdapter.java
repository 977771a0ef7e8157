/*
 * Feeds a fixed array of fragments to a view pager and takes each page title, by position, from a
 * parallel list of strings. The fragments array sets the page count, so the title list needs at
 * least that many entries. destroyItem is overridden with an empty body, so the superclass's
 * removal of off-screen pages never runs.
 */
package com.example.administrator.bangya.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderEnclosureAdapter extends FragmentPagerAdapter {


    private List<String> list = new ArrayList<>();//卡片显示的list
    /**
     * 每个Item对应的Fragment
     */
    Fragment[] fragments;

    /**
     * 一定要重载的带参构造函数
     */
    public WorkOrderEnclosureAdapter(FragmentManager fm, Fragment[] fragments,List<String> list)
    {
        super(fm);
        this.list = list;
        //保存参数，以便在getItem函数中使用
        this.fragments = fragments;
    }



    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
    }
}
