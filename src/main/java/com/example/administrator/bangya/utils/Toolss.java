/*
 * Converts a value in the given TypedValue unit to raw pixels without rounding: 10 dp at density 3
 * gives 30.0.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算：unit 为 TypedValue 的单位（1 = dp）
 */
public class Toolss {
    public static float getRawSize(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
