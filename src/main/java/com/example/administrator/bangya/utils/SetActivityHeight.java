/*
 * Sets a view's height to the value from Utils.getStatusBarHeight. The three variants differ only
 * in the LayoutParams class they cast to, which must match the view's parent layout, or the cast
 * throws ClassCastException. The view must already have layout params, for example from being
 * inflated in a layout.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 为activity 添加 statusbar 的高度
 */
public class SetActivityHeight {
    /**
     * 用于LinearLayout布局
     */
    public static void setbarHeight(Context context,View view){
        // Changing the params object alone does not relayout; setLayoutParams applies the new
        // height.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height= Utils.getStatusBarHeight(context);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 用于RelativeLayout布局
     */
    public static void setbarHeight2(Context context,View view){
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height= Utils.getStatusBarHeight(context);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 用于ConstraintLayout布局
     */
    public static void setbarHeight3(Context context,View view){
        ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height= Utils.getStatusBarHeight(context);
        view.setLayoutParams(layoutParams);
    }
}
