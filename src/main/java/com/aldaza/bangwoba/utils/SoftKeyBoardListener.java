/*
 * Detects the soft keyboard showing or hiding by checking the window's visible height on each
 * global layout of the decor view. The first layout stores a baseline. A later change of more than
 * 200 pixels reports show or hide with the difference and becomes the new baseline.
 */
package com.aldaza.bangwoba.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 根据界面可见高度的变化判断软键盘弹出/收起。
 */
public class SoftKeyBoardListener {
    private View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no baseline yet, so the first layout only records it.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // E.g. baseline 1800 and visible 1000 give diff 800: keyboard shown with height
                // 800. Smaller changes keep the old baseline.
                int diff = rootViewVisibleHeight - visibleHeight;
                if (listener != null && diff > 200) {
                    listener.keyBoardShow(diff);
                } else if (listener != null && diff < -200) {
                    listener.keyBoardHide(-diff);
                } else {
                    return;
                }
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
