/*
 * Paints its own white speech-bubble background: a rounded rectangle that starts one arrow size
 * below the top, plus a small upward triangle near the right edge. Top padding of the same size
 * keeps children off the triangle area.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 气泡背景的 LinearLayout：白色圆角框，顶部右侧有指向上方的小三角（弹出菜单用）。
 */
public class BubbleLinearLayout2 extends LinearLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private float arrow;

    public BubbleLinearLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this call turns drawing back on so the bubble gets
        // painted.
        setWillNotDraw(false);
        arrow = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrow, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = arrow;
        // E.g. at density 2, arrow is 16 px, so on a 300 px wide view the tip sits at x 252 and
        // the base runs from 236 to 268.
        float tip = w - 3 * arrow;
        path.reset();
        path.addRoundRect(new RectF(0, arrow, w, h), r, r, Path.Direction.CW);
        path.moveTo(tip - arrow, arrow);
        path.lineTo(tip, 0);
        path.lineTo(tip + arrow, arrow);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
