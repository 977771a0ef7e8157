/*
 * Pager adapter over views that are already inflated. Creating a page adds that position's view to
 * the container and returns the view itself as the page key. Destroying a page removes it.
 */
package com.example.administrator.bangya.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器：每页是一个已经 inflate 好的 View，顺序即滑动顺序。
 */
public class PageBaseAdapter extends PagerAdapter {
    private List<View> pageItem;

    public PageBaseAdapter(List<View> pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    public int getCount() {
        return pageItem.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so comparing references is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added again whenever the page is recreated, so it must have been
        // removed by destroyItem first.
        container.addView(pageItem.get(position));
        return pageItem.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
