/*
 * Base for pull-to-refresh header and footer views. Each constructor chains to the three-argument
 * one, which inflates the subclass's contentView() layout into this frame and then calls
 * initView(). Every pull callback is empty, so subclasses override only what they need.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 下拉刷新的头部/底部视图基类：把 contentView() 的布局放进自己，再调用 initView()；
 * 子类按 PullRefreshLayout 的回调切换文字和图标。
 */
public abstract class PullRefreshView extends FrameLayout implements PullRefreshLayout.OnPullListener {

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // contentView() and initView() run inside this constructor, before the subclass's field
        // initializers, so they must not rely on those fields.
        LayoutInflater.from(context).inflate(contentView(), this, true);
        initView();
    }

    protected abstract int contentView();

    protected abstract void initView();

    @Override
    public void onPullChange(float percent) {
    }

    @Override
    public void onPullHoldTrigger() {
    }

    @Override
    public void onPullHoldUnTrigger() {
    }

    @Override
    public void onPullHolding() {
    }

    @Override
    public void onPullFinish(boolean reset) {
    }

    @Override
    public void onPullReset() {
    }
}
