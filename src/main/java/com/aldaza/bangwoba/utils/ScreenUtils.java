/*
 * Returns the display height in pixels from the context's display metrics.
 */
package com.aldaza.bangwoba.utils;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
