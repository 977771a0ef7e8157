/*
 * Feeds a fixed array of fragments to a view pager, taking each page's title from a list of
 * strings at the same position.
 */
package com.example.administrator.bangya.workorder;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WorkorderViewpage_adapter extends FragmentPagerAdapter {

   private List<String> list = new ArrayList<>();
   /**
    * The page count comes from this array, so the title list needs at least as many entries for
    * getPageTitle to return a title for every page.
    */
   Fragment[] fragments;

    public WorkorderViewpage_adapter(FragmentManager fm, List<String> lists, Fragment[] fragmentsxx) {
        super(fm);
        list = lists;
        fragments = fragmentsxx;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments[position];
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面不销毁，保留已创建的Fragment
    }
}
