/*
 * FragmentPagerAdapter with a fixed count of two pages. Each page is created by
 * TaskListFragment.newInstance(position), so pages 0 and 1 differ only by that index.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.administrator.bangya.visittask.TaskListFragment;

/**
 * 上门任务主页的两页：待处理、已派发，各是一个 TaskListFragment。
 */
public class Visittask_viewpage_adapter extends FragmentPagerAdapter {

    public Visittask_viewpage_adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TaskListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of indices that getItem is expected to build.
        return 2;
    }
}
