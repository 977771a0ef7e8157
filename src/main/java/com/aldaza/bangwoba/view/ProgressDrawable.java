/*
 * Draws a spinner of twelve bars around the center of the bounds, fading in around the wheel, and
 * turns it in 30-degree steps. A looping one-second animator sets rotateStep from 0 to 12 and
 * invalidates on each update, so start() and stop() drive the motion.
 */
package com.aldaza.bangwoba.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 刷新中的转圈图标：12 根辐条，按角度旋转，颜色由 setColor 设定
 */
public class ProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Integer steps make the wheel jump one bar at a time instead of turning smoothly; steps 12
     * and 0 both give the starting angle.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 12);
    private int rotateStep;
    private int alpha = 255;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffaaaaaa);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateStep = (int) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        // Bars are size/12 wide and reach from a quarter to a half of size out from the center;
        // e.g. 60 px gives 5 px wide bars from 15 to 30.
        float barWidth = size / 12f;
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.rotate(rotateStep * 30);
        for (int i = 0; i < 12; i++) {
            // Alpha rises from 5/17 to 16/17 of the set alpha around the wheel; e.g. 255 gives 75
            // for the first bar and 240 for the last.
            paint.setAlpha(alpha * (i + 5) / 17);
            canvas.drawRect(-barWidth / 2, size / 4f, barWidth / 2, size / 2f, paint);
            canvas.rotate(30);
        }
        canvas.restore();
    }

    @Override
    public void start() {
        // Starting only when idle keeps a repeat call from resetting the rotation to step 0.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept here and applied per bar in draw, since draw sets the paint's alpha anew for each
        // bar.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return 60;
    }

    @Override
    public int getIntrinsicHeight() {
        return 60;
    }
}
