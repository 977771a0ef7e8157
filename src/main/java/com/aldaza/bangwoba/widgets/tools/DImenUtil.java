/*
 * Converts a dp value to whole pixels by multiplying by screen density and adding 0.5 before
 * truncating, so 10 dp at density 1.5 gives 15.
 */
package com.aldaza.bangwoba.widgets.tools;

import android.content.Context;

/**
 * dp 转像素
 */
public class DImenUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
