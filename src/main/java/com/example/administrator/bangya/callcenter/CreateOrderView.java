/*
 * Shows a draggable floating button that carries a text label and reports taps to an
 * OnOrderClickListener. onTouchEvent drives all of it. ACTION_DOWN records where the view and the
 * finger start, refreshes the screen bounds and cancels any running slide. ACTION_MOVE shifts the
 * view by the finger's screen-space offset. ACTION_UP fires the listener when the finger stayed
 * within 10 pixels, then snaps the view to the nearer side edge. The inner MoveAnimator animates
 * the snap by reposting itself on the main looper until it reaches the target.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import aldaza.remote.SystemUtils;

public class CreateOrderView extends  FrameLayout {
    private OnOrderClickListener listener;
    private TextView orderText;

    /**
     * Gap in pixels kept between the view and the side edge it snaps to, and used when clamping an
     * off-screen vertical position.
     */
    public static final int MARGIN_EDGE = 15;
    private static final int TOUCH_TIME_DOUBLE_CLICK = 300;
    private static final int TOUCH_TIME_SINGLE_CLICK = 150;

    // width and height of the screen.
    protected int mScreenWidth, mScreenHeight;
    private long mLastTouchDownTime;
    private long mLastTouchUpTime;
    /**
     * The view position and the raw finger position are captured at ACTION_DOWN, and every later
     * move is computed from these rather than from the previous event.
     */
    private float mOriginalX;
    private float mOriginalY;
    private float mOriginalRawX;
    private float mOriginalRawY;
    protected MoveAnimator mMoveAnimator;

    public CreateOrderView(Context context) {
        this(context, null);
    }

    public CreateOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The screen bounds read here subtract getWidth() and getHeight(), which are 0 before layout,
     * so ACTION_DOWN reads them again once the view has its real size.
     */
    private void init(Context context) {
        inflate(context, R.layout.create_order_view, this);
        orderText = (TextView) findViewById(R.id.order_text);
        mMoveAnimator = new MoveAnimator();
        setClickable(true);
        updateScreenSize(); // 在开始的时候要获取可移动的宽高
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示的文字
     */
    void setOrderText(String text) {
        orderText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeOriginalTouchParams(event);
                updateScreenSize(); // 这里刷新一下屏幕尺寸，避免未检测到屏幕旋转
                // Cancels a slide still in progress so it does not fight the new drag.
                mMoveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                if (isOnClickEvent(event)) {
                    listener.onClick();
                }
                // Runs after every lift, whether a tap or a drag, so the view always comes to rest
                // against a side edge.
                moveToEdgeAlways();
                break;
        }
        // Returning true for every action keeps the whole gesture, including MOVE and UP, routed
        // to this view.
        return true;
    }

    private void updateViewPosition(MotionEvent event) {
        // Example: the view sits at x=100 and is touched at rawX=300, and the finger is now at
        // rawX=380, so desX = 100 + 380 - 300 = 180. Raw screen coordinates are used because the
        // view's local coordinates shift as it moves.
        float desX = mOriginalX + event.getRawX() - mOriginalRawX;
        float desY = mOriginalY + event.getRawY() - mOriginalRawY;
        setX(desX);    //getRawX是触摸位置相对于屏幕的坐标(X轴)
        setY(desY); //getRawY是触摸位置相对于屏幕的坐标
    }

    /**
     * 是否为单击事件
     *
     * @return true if it's a click event
     */
    protected boolean isOnClickEvent(MotionEvent event) {
        // Example: down at (500,500) and up at (506,495) differ by 6 and 5 pixels, both under 10,
        // so the gesture counts as a tap.
        if ((Math.abs(event.getRawX() - mOriginalRawX) < 10) && (Math.abs(event.getRawY() - mOriginalRawY) < 10)) {
            return true;
        }
        return false;
    }

    /**
     * 双击事件
     */
    protected boolean isOnDoubleClickEvent() {
        // Compares against the previous call's time and stamps the current time on both branches,
        // so calls at 1000 ms and 1250 ms return false and then true.
        if (System.currentTimeMillis() - mLastTouchUpTime < TOUCH_TIME_DOUBLE_CLICK) {
            mLastTouchUpTime = System.currentTimeMillis();
            return true;
        }
        mLastTouchUpTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 改变原始的触摸参数（为了后面移动坐标参照）
     *
     */
    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = getX();
        mOriginalY = getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
        mLastTouchDownTime = System.currentTimeMillis();
    }

    /**
     * 更新记录的屏幕尺寸
     */
    protected void updateScreenSize() {
        // Stores the largest x and y that the view's top-left corner can take while staying on
        // screen; for a 1080-pixel-wide screen and a 200-pixel-wide view, mScreenWidth is 880.
        mScreenWidth = SystemUtils.getScreenWidth(getContext()) - getWidth();
        mScreenHeight = SystemUtils.getScreenHeight(getContext()) - getHeight();
    }

    private void move(float byX, float byY) {
        setX(getX() + byX);
        setY(getY() + byY);
    }

    /**
     * move the view to the nearest left or right edge, keeping it inside the screen vertically
     */
    public void moveToEdgeAlways() {
        float destinationX;
        if (isNearestLeft()) {
            destinationX = MARGIN_EDGE;
        } else {
            // With mScreenWidth at 880, the right-edge target is 865.
            destinationX = mScreenWidth - MARGIN_EDGE;
        }
        float destinationY = getY();
        // Y is clamped only when the view is above the top or below mScreenHeight; otherwise the
        // view keeps its vertical position.
        if (getY() < 0) {
            destinationY = MARGIN_EDGE;
        } else if (getY() > mScreenHeight) {
            destinationY = mScreenHeight - MARGIN_EDGE;
        }
        mMoveAnimator.start(destinationX, destinationY);
    }

    /**
     * whether on which side of the screen
     *
     * @return if on left, return true, else return false;
     */
    protected boolean isNearestLeft() {
        // Splits at half the allowed x range, for example 440 when mScreenWidth is 880, not at the
        // screen's centre.
        int middle = mScreenWidth / 2;
        return getX() < middle;
    }

    /**
     * 为移动到边缘创建一个动画效果
     */
    protected class MoveAnimator implements Runnable {
        /**
         * Posting to the main looper keeps run() and each of its reposts on the UI thread, where
         * the view may be moved.
         */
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
            // Ends the loop once the root view is no longer attached to a parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Each frame moves the view by a growing fraction of the remaining distance. At 100 ms
            // progress is 0.25, so a gap from 0 to 400 closes by 100. At 400 ms progress is 1, the
            // view lands exactly on the target and reposting stops.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            move(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        private void stop() {
            handler.removeCallbacks(this);
        }
    }
}
