// Stand-in for genius158's PullRefreshLayout 2.x (served by no registry): wraps one scrolling child.
// Pulling down at its top shows the header view and, past the trigger distance, calls onRefresh; with
// load-more on, pulling up at its bottom shows the footer view and calls onLoading. Header and footer
// views that implement OnPullListener are told each step of the pull.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Offsets jump at once, with no animation, and only this layout's own touch events start a pull,
 * unlike the library, which animates the header and footer back and into their hold positions and
 * also takes nested scrolls.
 */
public class PullRefreshLayout extends FrameLayout {
    private View target;
    private View headerView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private int triggerDistance;
    private final int touchSlop;
    private boolean loadMoreEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean dragging;
    private boolean triggered;
    private float downY;
    private float offset;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            target = getChildAt(0);
        }
    }

    public void setRefreshTriggerDistance(int distance) {
        triggerDistance = Math.max(1, distance);
    }

    public void setHeaderView(View view) {
        headerView = replacePullView(headerView, view, Gravity.TOP);
    }

    public void setFooterView(View view) {
        footerView = replacePullView(footerView, view, Gravity.BOTTOM);
    }

    private View replacePullView(View old, View view, int gravity) {
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            view.setVisibility(INVISIBLE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        }
        return view;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /** Shows the header as if pulled past the trigger and calls onRefresh. */
    public void autoRefresh() {
        if (refreshing || loading || headerView == null) {
            if (!refreshing && !loading && onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.onRefresh();
            }
            return;
        }
        moveTo(triggerDistance);
        startHolding(true);
    }

    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            finish(headerView);
        }
    }

    public void loadMoreComplete() {
        if (loading) {
            loading = false;
            finish(footerView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsPull(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    dragging = startsPull(dy);
                }
                if (dragging) {
                    moveTo(dy > 0 ? (headerView != null ? dy / 2 : 0) : (footerView != null ? dy / 2 : 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(offset) >= triggerDistance) {
                        moveTo(offset > 0 ? triggerDistance : -triggerDistance);
                        startHolding(offset > 0);
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startsPull(float dy) {
        if (refreshing || loading || target == null) {
            return false;
        }
        if (dy > touchSlop && headerView != null && !target.canScrollVertically(-1)) {
            return true;
        }
        return dy < -touchSlop && loadMoreEnable && footerView != null && !target.canScrollVertically(1);
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        if (target != null) {
            target.setTranslationY(offset);
        }
        View pull = offset > 0 ? headerView : footerView;
        if (pull == null) {
            return;
        }
        pull.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        pull.setTranslationY(offset > 0 ? offset - pull.getHeight() : offset + pull.getHeight());
        if (pull instanceof OnPullListener) {
            OnPullListener l = (OnPullListener) pull;
            l.onPullChange(Math.abs(offset) / triggerDistance);
            boolean nowTriggered = Math.abs(offset) >= triggerDistance;
            if (nowTriggered != triggered) {
                triggered = nowTriggered;
                if (triggered) {
                    l.onPullHoldTrigger();
                } else {
                    l.onPullHoldUnTrigger();
                }
            }
        }
    }

    private void startHolding(boolean refresh) {
        View pull = refresh ? headerView : footerView;
        if (refresh) {
            refreshing = true;
        } else {
            loading = true;
        }
        if (pull instanceof OnPullListener) {
            ((OnPullListener) pull).onPullHolding();
        }
        if (onRefreshListener != null) {
            if (refresh) {
                onRefreshListener.onRefresh();
            } else {
                onRefreshListener.onLoading();
            }
        }
    }

    private void finish(View pull) {
        if (pull instanceof OnPullListener) {
            ((OnPullListener) pull).onPullFinish(true);
        }
        reset();
    }

    private void reset() {
        View pull = offset > 0 ? headerView : footerView;
        offset = 0;
        triggered = false;
        if (target != null) {
            target.setTranslationY(0);
        }
        if (pull != null) {
            pull.setVisibility(INVISIBLE);
            pull.setTranslationY(0);
            if (pull instanceof OnPullListener) {
                ((OnPullListener) pull).onPullReset();
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    public interface OnPullListener {
        void onPullChange(float percent);

        void onPullHoldTrigger();

        void onPullHoldUnTrigger();

        void onPullHolding();

        void onPullFinish(boolean flag);

        void onPullReset();
    }
}
