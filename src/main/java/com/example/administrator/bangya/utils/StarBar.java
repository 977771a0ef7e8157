/*
 * Draws starCount five-pointed stars in a row and keeps a mark between 0 and starCount. Touches
 * are turned into a mark from their x position, and setStarMark clamps the mark, notifies the
 * listener and redraws. Star size follows the view height, with a 24dp fallback before layout.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.bangya.R;

/**
 * 评星控件：starCount 颗星，点击或拖动改变星数（integerMark 时取整颗），变化时回调 OnStarChangeListener。
 */
public class StarBar extends View {
    private int starCount;
    /**
     * Star i (counting from 0) is filled when i < starMark, so a mark of 2.3 fills three stars.
     */
    private float starMark = 0;
    private boolean integerMark = false;
    private OnStarChangeListener onStarChangeListener;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path star = new Path();

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        starCount = a.getInt(R.styleable.StarBar_starCount, 5);
        a.recycle();
        fillPaint.setColor(Color.parseColor("#FFB300"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        if (integerMark) {
            // Rounds up, so any part of a star counts as a whole star: 1.2 becomes 2.
            mark = (float) Math.ceil(mark);
        }
        starMark = Math.max(0, Math.min(mark, starCount));
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private float starSize() {
        return getHeight() > 0 ? getHeight() : 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // Each star takes 1.5 star sizes of width; at density 2, 5 stars of 48px ask for 48*5*3/2
        // = 360px.
        setMeasuredDimension(resolveSize(size * starCount * 3 / 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float step = size * 3 / 2;
        for (int i = 0; i < starCount; i++) {
            star.reset();
            float cx = i * step + size / 2, cy = size / 2, r = size / 2;
            for (int k = 0; k < 10; k++) {
                // Ten points alternate between the outer radius and 0.4 of it, at 36-degree steps
                // starting straight up, which gives a five-pointed star.
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (rr * Math.cos(angle)), y = cy + (float) (rr * Math.sin(angle));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, i < starMark ? fillPaint : emptyPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, event.getX());
        float step = starSize() * 3 / 2;
        // Example with 72px per star: x = 100 gives 1.39. With integerMark this is rounded up to
        // 2; otherwise 0.5 is added, giving 1.89, which fills two stars. Every touch event, not
        // only a tap, updates the mark.
        setStarMark(Math.min(starCount, x / step + (integerMark ? 0 : 0.5f)));
        return true;
    }
}
