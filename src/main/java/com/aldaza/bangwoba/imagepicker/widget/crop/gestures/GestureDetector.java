/*
 * Interface for feeding touch events to a detector that reports whether it is scaling or dragging.
 */
package com.aldaza.bangwoba.imagepicker.widget.crop.gestures;

import android.view.MotionEvent;

/**
 * 手势
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
