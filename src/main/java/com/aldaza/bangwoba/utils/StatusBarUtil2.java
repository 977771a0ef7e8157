/*
 * Forwards the status bar transparency and light-mode calls unchanged to StatusBarUtil, and
 * returns its light-mode result as is.
 */
package com.aldaza.bangwoba.utils;

import android.app.Activity;

import com.example.administrator.bangya.utils.StatusBarUtil;

/**
 * 与 StatusBarUtil 相同的状态栏设置
 */
public class StatusBarUtil2 {
    public static void transparencyBar(Activity activity) {
        StatusBarUtil.transparencyBar(activity);
    }

    public static int StatusBarLightMode(Activity activity) {
        return StatusBarUtil.StatusBarLightMode(activity);
    }
}
