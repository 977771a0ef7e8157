/*
 * Lays out a content child at full width followed by menu children to its right, and shows the
 * menu by scrolling the whole layout horizontally. Touch handling runs in two stages:
 * onInterceptTouchEvent records the down position and takes over the gesture once horizontal
 * travel passes the touch slop, then onTouchEvent scrolls within 0..menuWidth and on release snaps
 * open or closed. Snapping uses the Scroller, which computeScroll advances frame by frame. A
 * static field remembers the row that last started opening, so that a new touch on another row
 * closes it; expand, close and detach keep that field in step.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单条目：第一个子 View 是内容（占满宽度），其余子 View 是右侧菜单，左滑露出；同一时间只开一个。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Shared by every instance in the process. It is set in smoothExpand and cleared by
     * smoothClose or detach of the same instance.
     */
    private static SwipeMenuLayout viewCache;//当前打开的菜单
    private Scroller scroller;
    private int touchSlop;
    /**
     * Sum of the measured widths of all children after the first, recomputed on every measure
     * pass; it is also the largest allowed scrollX.
     */
    private int menuWidth;
    /**
     * downX is the gesture's start X, used for the slop test; lastX is the previous event's X,
     * used for incremental scrolling.
     */
    private float downX, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout always takes the full given width, and its height is the content child's
        // measured height, so menu items are forced to that height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
                height = child.getMeasuredHeight();
            } else {
                // Menu children get an unconstrained width spec combined with their own layout
                // width, so wrap_content measures to their natural width. This relies on the
                // content child being index 0, so that height is already set when menu children
                // are measured.
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit side by side from x=0, so the menu starts at the content width and stays
        // off screen until scrollX grows. Example: with content 1080 wide and two 200px menu
        // items, the items occupy 1080..1280 and 1280..1480, and full scroll is 400.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // A new touch on this row closes any other row left open, before deciding whether
                // this gesture is a drag.
                if (viewCache != null && viewCache != this) {
                    viewCache.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Once travel exceeds the slop, this stops the parent from intercepting so it
                    // cannot take over the swipe. Returning true sends the following events to
                    // onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点内容区：收起菜单，不当作点击
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down event; returning true keeps the rest of
                // the gesture coming here.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The scroll follows the finger incrementally: moving 30px left from lastX
                    // raises scrollX by 30. Clamping to 0..menuWidth stops it scrolling past the
                    // menu or to the right of the content.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the nearer end: with menuWidth 400, a scrollX above 200 opens
                // and anything else closes. Cancel is handled the same way, so an interrupted drag
                // does not stay half open.
                if (getScrollX() > menuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void smoothExpand() {
        // The row is registered as open before the 200 ms animation from the current scrollX to
        // menuWidth starts.
        viewCache = this;
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        invalidate();
    }

    public void smoothClose() {
        // The shared reference is cleared only if it points here, so closing a row that was not
        // registered leaves the registered row untouched.
        if (viewCache == this) {
            viewCache = null;
        }
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current position and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The static reference is dropped when this view leaves the window, so a removed row is no
        // longer held there.
        if (viewCache == this) {
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
