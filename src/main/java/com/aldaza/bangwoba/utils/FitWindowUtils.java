/*
 * Sets a placeholder view's height to the status bar height, reusing the view's existing layout
 * params.
 */
package com.aldaza.bangwoba.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.utils.Utils;

/**
 * 透明状态栏下，把占位的 statusBarView 设为状态栏的高度。
 */
public class FitWindowUtils {
    public static void addFitWindowStatus(Activity activity, View statusBarView) {
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = Utils.getStatusBarHeight(activity);
        // Passing the params back makes the view lay out again with the new height.
        statusBarView.setLayoutParams(params);
    }
}
