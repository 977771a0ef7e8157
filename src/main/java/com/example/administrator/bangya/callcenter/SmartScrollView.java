/*
 * A ScrollView that tells one listener when a vertical scroll runs into the top or the bottom
 * edge. It detects this from onOverScrolled: when the vertical scroll was clamped, a positive
 * scrollY means the bottom limit and zero means the top.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private ISmartScrollChangedListener mSmartScrollChangedListener;

    /**
     * Only this constructor is declared, so the view can be inflated from layout XML but not built
     * with new SmartScrollView(context).
     */
    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener. Passing null stops the edge callbacks.
     */
    public void setScanScrollChangedListener(
            ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Example: clamped at scrollY 0, the listener gets onScrolledToTop. Clamped at the
        // maximum, say 1200, it gets onScrolledToBottom. Unclamped scrolls report nothing.
        if (clampedY) {

            if (scrollY > 0) {
                if (mSmartScrollChangedListener != null)
                    mSmartScrollChangedListener.onScrolledToBottom();
            } else {
                if (mSmartScrollChangedListener != null)
                    mSmartScrollChangedListener.onScrolledToTop();
            }
        }
    }

    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }
}
