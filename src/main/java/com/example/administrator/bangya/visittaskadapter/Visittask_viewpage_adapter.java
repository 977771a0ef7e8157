package com.example.administrator.bangya.visittaskadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 上门任务主页的两页：待处理、已派发。两页的任务列表不在本工程里，这里各给一个空页。
 */
public class Visittask_viewpage_adapter extends FragmentPagerAdapter {

    public Visittask_viewpage_adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
