/*
 * Records finger strokes as a list of paths, draws them on screen and can export them as a bitmap
 * on a white background. A touch-down starts a new path and adds it at once, moves extend it, and
 * lifting the finger ends it. undo drops the newest path and clear drops all of them. Adding,
 * undoing and clearing go through changed, which redraws and notifies the callback so the caller
 * can update its undo controls.
 */
package com.example.administrator.bangya.autograph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画板：手指画线，可撤销、清空，导出为白底位图
 */
public class PaletteView extends View {
    private Paint paint;
    /**
     * Strokes are kept in drawing order, and undo removes the last entry.
     */
    private List<Path> paths = new ArrayList<>();
    /**
     * Holds the stroke under the finger, or null between strokes, so a move event with no
     * preceding touch-down is ignored.
     */
    private Path current;
    private Callback callback;

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in pixels, and the same paint is used by onDraw and buildBitmap, so the
        // exported image matches the screen.
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean canUndo() {
        return paths.size() > 0;
    }

    public void undo() {
        if (canUndo()) {
            paths.remove(paths.size() - 1);
            changed();
        }
    }

    public void clear() {
        paths.clear();
        changed();
    }

    private void changed() {
        invalidate();
        if (callback != null) {
            callback.onUndoRedoStatusChanged();
        }
    }

    public Bitmap buildBitmap() {
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out still yields a 1×1
        // white bitmap instead of an exception.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        // RGB_565 has no alpha channel, so the canvas is filled white before the strokes are
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Path p : paths) {
            canvas.drawPath(p, paint);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path p : paths) {
            canvas.drawPath(p, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch pass on and draws nothing.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                paths.add(current);
                // Because the path is added on touch-down, a tap without movement still counts as
                // a stroke and makes canUndo true. Later moves only redraw and don't call the
                // callback.
                changed();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                current = null;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
