/*
 * Floating call indicator shown in a system overlay window, displaying a duration text that can be
 * dragged around the screen. During a drag the window moves by each finger delta through
 * WindowManager.updateViewLayout. On release, MoveAnimator slides it to the nearer left or right
 * edge and pulls it back if it lies above or below the screen. show must add the window before
 * touches or the animation can move it.
 */
package com.example.administrator.bangya.callcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import aldaza.remote.SystemUtils;

public class CallStatusView extends FrameLayout {

    private WindowManager windowManager;

    private WindowManager.LayoutParams windowLayoutParams;

    /**
     * Screen width and height minus the view's size, i.e. the largest x and y the window's
     * top-left corner can take; refreshed on each ACTION_DOWN and 0 before the first touch.
     */
    protected int mScreenWidth;

    private int mScreenHeight;

    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into a delta.
     */
    private float lastX, lastY;

    protected MoveAnimator mMoveAnimator;

    private int EDGE_MARGIN = 10;

    private long mLastTouchDownTime;

    /**
     * Milliseconds between down and up below which a release counts as a click.
     */
    private final static int TOUCH_TIME_SINGLE_CLICK = 150;

    private OnCallSuspensionClickListener listener;

    private TextView susCallTime;

    public CallStatusView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CallStatusView(@NonNull Context context) {
        this(context, null);
    }

    public CallStatusView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongConstant")
    private void init(Context context) {
        inflate(context, R.layout.call_suspension_layout, this);
        susCallTime = findViewById(R.id.sus_call_time);
        int width = DImenUtil2.dip2px(context, 100);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.width = width;
        windowLayoutParams.height = width;
        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        // Overlay window type per API level: TYPE_APPLICATION_OVERLAY from API 26,
        // TYPE_SYSTEM_ALERT before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // NOT_TOUCH_MODAL passes touches outside this window to the windows behind it,
        // NOT_FOCUSABLE keeps key input away from it, and NO_LIMITS allows positions partly off
        // screen.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        windowLayoutParams.x += SystemUtils.getScreenWidth(getContext()) - width - EDGE_MARGIN;
        windowLayoutParams.y += SystemUtils.getScreenHeight(getContext()) / 2 - width / 2;
        mMoveAnimator = new MoveAnimator();
    }

    public void show() {
        windowManager.addView(this, windowLayoutParams);
    }

    public void hide() {
        windowManager.removeView(this);
    }

    public void updateDuration(String duration) {
        susCallTime.setText(duration);
    }

    public void setOnCallSuspensionClickListener(OnCallSuspensionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchDownTime = System.currentTimeMillis();
                updateScreenSize();
                updateLastTouchPosition(event);
                mMoveAnimator.stop();
                break;
            case MotionEvent.ACTION_UP:
                moveToEdgeAlways();
                if(isOnClickEvent()) {
                    //点击事件
                    System.out.println();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                updateLastTouchPosition(event);
                break;
        }
        return true;
    }


    private void updateLastTouchPosition(MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
    }

    /**
     * For example, a finger moving from raw x 500 to 520 shifts the window 20 px right; the int
     * fields drop any fractional part of the offset.
     */
    private void updateViewPosition(MotionEvent event) {
        float offsetX = event.getRawX() - lastX;
        float offsetY = event.getRawY() - lastY;
        windowLayoutParams.x += offsetX;
        windowLayoutParams.y += offsetY;
        windowManager.updateViewLayout(this, windowLayoutParams);
    }

    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_SINGLE_CLICK;
    }

    protected void updateScreenSize() {
        mScreenWidth = SystemUtils.getScreenWidth(getContext()) - getWidth();
        mScreenHeight = SystemUtils.getScreenHeight(getContext()) - getHeight();
    }


    private void move(float byX, float byY) {
        windowLayoutParams.x += byX;
        windowLayoutParams.y += byY;
        windowManager.updateViewLayout(this, windowLayoutParams);
    }

    /**
     * Uses the sizes measured at the last ACTION_DOWN. X goes to the margin or to mScreenWidth −
     * margin, depending on which half x is in; with mScreenWidth 780, x 500 is not below 390 and
     * lands at 770. Y is clamped only when out of range: below 0 it becomes 10, and above
     * mScreenHeight it becomes mScreenHeight − 10.
     */
    public void moveToEdgeAlways() {
        float moveToX = isNearestLeft() ? EDGE_MARGIN : mScreenWidth - EDGE_MARGIN;
        float moveToY = windowLayoutParams.y;
        if (moveToY < 0) {
            moveToY = EDGE_MARGIN;
        } else if (moveToY > mScreenHeight) {
            moveToY = mScreenHeight - EDGE_MARGIN;
        }
        mMoveAnimator.start(moveToX, moveToY);
    }

    protected boolean isNearestLeft() {
        int middle = mScreenWidth / 2;
        return windowLayoutParams.x < middle;
    }

    protected class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - windowLayoutParams.x) * progress;
            float deltaY = (destinationY - windowLayoutParams.y) * progress;
            move(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        /**
         * Drops any frame still queued on the main-thread handler.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }
}
