/*
 * Draws one line of text near the bottom-right corner of a copy of the bitmap, leaving the input
 * bitmap untouched.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 在图片右下角写水印文字（来源、时间、地址）
 */
public class ImageUtilpint {

    /**
     * @param size 文字大小（dp）；paddingRight、paddingBottom 为距右下角的距离（dp）
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color,
                                               int paddingRight, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Converts dp to pixels: size 12 at density 3 gives 36 px.
        paint.setTextSize(size * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // x and y are the text's left edge and its baseline: a 1080-wide image with 300 px of text
        // and 10 dp padding at density 3 starts drawing at x = 750.
        canvas.drawText(text, result.getWidth() - bounds.width() - paddingRight * density,
                result.getHeight() - paddingBottom * density, paint);
        return result;
    }
}
