/*
 * Shows a draggable overlay that is either a small square floating ball or a larger mouse panel
 * with left and right buttons, a touch pad and a pointer image. The touch listener on each part
 * takes a position snapshot at press time with changeOriginalTouchParams, moves the view with
 * updateViewPosition, and on release either snaps it with MoveAnimator or switches modes. A quick
 * tap on the ball opens the panel, and a double tap on the pad folds it back into the ball. In
 * panel mode, edge crossings during drags and left-button drag, tap and release events go to the
 * OnMouseBehaviorListener.
 */
package aldaza.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import aldaza.osp.android.R;

public class MouseView extends FrameLayout {

    /**
     * Static, so it is shared by every instance; the left button clears it on each release.
     */
    public static boolean dragMode = false;

    // 偏移量
    public static final int MARGIN_EDGE = 15;

    /**
     * Edge codes passed to onMouseReachOrLeaveEdge; SCREEN_CENTER (0) means no edge on that axis,
     * and the first argument only takes LEFT or RIGHT while the second takes TOP or BOTTOM.
     */
    public static final int SCREEN_CENTER = 0;
    public static final int SCREEN_LEFT = 1;
    public static final int SCREEN_RIGHT = 2;
    public static final int SCREEN_TOP = 3;
    public static final int SCREEN_BOTTOM = 4;

    /**
     * In milliseconds: a release within 150 ms of the press is a tap, and two pad releases within
     * 300 ms are a double tap.
     */
    private static final int TOUCH_TIME_SINGLE_CLICK = 150;
    private static final int TOUCH_TIME_DOUBLE_CLICK = 300;

    private ImageView leftMouse;
    private ImageView mousePointer;
    private ImageView suspensionView;
    private RelativeLayout mouseView;
    private ImageView touchPad;

    /**
     * Size in px of whichever mode is showing; updateScreenSize uses it to set how far the view
     * may travel.
     */
    private int currentHeight;
    private int currentWidth;
    // 控件px宽度
    private int mousePxWidth;
    /**
     * The ball is square, so one suspension size serves both axes.
     */
    private int mousePxHeight;
    private int suspensionPxWidth;

    /**
     * Not the screen size but the largest X and Y the top-left corner can take while the whole
     * view stays on screen.
     */
    protected int mScreenWidth;
    private int mScreenHeight;

    /**
     * Shared by all snapping paths; each press stops it so the finger takes over a moving view.
     */
    protected MoveAnimator mMoveAnimator;

    private long mLastTouchDownTime;
    private long mLastTouchUpTime;
    /**
     * View position and raw finger position at the last press; drag offsets are measured from
     * these.
     */
    private float mOriginalX;
    private float mOriginalY;
    private float mOriginalRawX;
    private float mOriginalRawY;

    //是否是悬浮窗
    private boolean isSuspensionVisible = true;

    // 鼠标事件监听
    private OnMouseBehaviorListener mouseBehaviorListener;

    /**
     * True while the view is past a limit, so each crossing is reported once rather than on every
     * move.
     */
    private boolean isAlreadyReachHorizontalEdge;
    private boolean isAlreadyReachVerticalEdge;

    /**
     * The buttons and pad call the listener without a null check, so it must be set before they
     * are touched.
     */
    public void setOnMouseBehaviorListener(OnMouseBehaviorListener mouseBehaviorListener) {
        this.mouseBehaviorListener = mouseBehaviorListener;
    }

    // 接触边界方向
    private int edgeOrientationX = 0;
    /**
     * Last reported edge code per axis; both go back to SCREEN_CENTER after a release.
     */
    private int edgeOrientationY = 0;

    public int getCurrentHeight() {
        return currentHeight;
    }

    public MouseView(Context context) {
        this(context, null);
    }

    public MouseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.mouse_layout, this);

        leftMouse = findViewById(R.id.left_mouse);
        ImageView rightMouse = findViewById(R.id.right_mouse);
        suspensionView = findViewById(R.id.suspension_view);
        mouseView = findViewById(R.id.mouse_view);
        mousePointer = findViewById(R.id.mouse_pointer);
        touchPad = findViewById(R.id.touch_pad);

        leftMouse.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The unmasked action is compared, so secondary-pointer events match no case and
                // are consumed without effect.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updateScreenSize();
                        changeOriginalTouchParams(event);
                        mMoveAnimator.stop();

                        leftMouse.setImageResource(R.drawable.mouse_left_press);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition(event);

                        mouseBehaviorListener.onMouseDrag(mousePointer);
                        break;
                    case MotionEvent.ACTION_UP:
                        dragMode = false;

                        // The snap animation starts on a later frame, so the edge flags below
                        // still describe the release point.
                        moveToEdge();

                        // Sends one centre/centre event only if an edge had been reported, then
                        // clears the edge state for the next drag.
                        if (isAlreadyReachHorizontalEdge || isAlreadyReachVerticalEdge) {
                            mouseBehaviorListener.onMouseReachOrLeaveEdge(SCREEN_CENTER, SCREEN_CENTER);
                        }
                        isAlreadyReachHorizontalEdge = false;
                        isAlreadyReachVerticalEdge = false;
                        edgeOrientationX = SCREEN_CENTER;
                        edgeOrientationY = SCREEN_CENTER;

                        // A tap is judged by press duration alone, so a very fast drag also
                        // counts.
                        if (isOnClickEvent()) {
                            mouseBehaviorListener.onMouseLeftTap(mousePointer);
                        }

                        mouseBehaviorListener.onMouseLeftUp(mousePointer);

                        leftMouse.setImageResource(R.drawable.mouse_left_normal);
                        break;
                }
                return true;
            }
        });

        // Touch pad: moves the view; a double tap folds it into the ball, any other release pulls
        // it back inside the screen.
        touchPad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeOriginalTouchParams(event);
                        updateScreenSize();
                        mMoveAnimator.stop();

                        touchPad.setImageResource(R.drawable.mouse_bottom_press);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition(event);

                        break;
                    case MotionEvent.ACTION_UP:
                        // isOnDoubleClickEvent records this release time as it checks, so it must
                        // run exactly once per release.
                        if (isOnDoubleClickEvent()) {
                            isSuspensionVisible = true;

                            // 变回悬浮
                            mouseView.setVisibility(View.GONE);
                            suspensionView.setVisibility(View.VISIBLE);

                            // The size changes before updateScreenSize so the new travel limits
                            // use the ball size.
                            currentWidth = suspensionPxWidth;
                            currentHeight = suspensionPxWidth;

                            updateScreenSize();
                            moveToEdgeAlways();

                            // Read before the snap animation runs, so it checks the position at
                            // release; when parked at the left margin the view is offset right by
                            // the size difference and slid back over 200 ms.
                            if (isLeftEdge()) {
                                MouseView.this.setTranslationX(mousePxWidth - suspensionPxWidth);
                                ViewCompat.animate(MouseView.this).translationX(0).setDuration(200).start();
                            }
                        } else {
                            moveToEdge();

                            // Unlike the left button, this reports centre on both axes on every
                            // release, even when no edge was reached.
                            mouseBehaviorListener.onMouseReachOrLeaveEdge(0, 0);

                            isAlreadyReachHorizontalEdge = false;
                            isAlreadyReachVerticalEdge = false;
                            edgeOrientationX = SCREEN_CENTER;
                            edgeOrientationY = SCREEN_CENTER;
                        }

                        touchPad.setImageResource(R.drawable.mouse_bottom_normal);
                        break;
                }
                return true;
            }
        });

        // Ball: a drag moves it, a quick tap opens the panel, and every release then snaps it to
        // the nearer side.
        suspensionView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeOriginalTouchParams(event);
                        updateScreenSize();
                        mMoveAnimator.stop();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition(event);

                        break;
                    case MotionEvent.ACTION_UP:
                        if (isOnClickEvent()) {
                            isSuspensionVisible = false;

                            // 变回鼠标
                            suspensionView.setVisibility(View.GONE);
                            mouseView.setVisibility(View.VISIBLE);

                            // With a 1080 px screen at density 3, the panel width of 330 px gives
                            // an X limit of 750, against 885 for the 195 px ball.
                            currentWidth = mousePxWidth;
                            currentHeight = mousePxHeight;

                            updateScreenSize();

                            // 当是左边
                            if (isLeftEdge()) {
                                setTranslationX(-(mousePxWidth - suspensionPxWidth));
                                ViewCompat.animate(MouseView.this).translationX(0).setDuration(200).start();
                            }
                        }

                        // Outside the tap branch, so a dragged ball also snaps sideways.
                        moveToEdgeAlways();
                        break;
                }
                return true;
            }
        });

        // A plain click listener, so the right button neither drags the view nor touches the edge
        // state.
        rightMouse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mouseBehaviorListener.onMouseRightTap(mousePointer);
            }
        });

        // At density 3 these give a 330 by 390 px panel and a 195 px ball.
        mousePxWidth = GNdimenUtil.dip2px(context, 110);
        mousePxHeight = GNdimenUtil.dip2px(context, 130);
        suspensionPxWidth = GNdimenUtil.dip2px(context, 65);

        // Starts in ball mode, matching isSuspensionVisible.
        currentWidth = suspensionPxWidth;
        currentHeight = suspensionPxWidth;

        mMoveAnimator = new MoveAnimator();
        setClickable(true);
        updateScreenSize();
    }

    /**
     * Press-time position plus the finger's raw displacement: pressed at view X 100 with the
     * finger at 500, a move to 560 puts X at 160.
     */
    private void updateViewPosition(MotionEvent event) {
        setX(mOriginalX + event.getRawX() - mOriginalRawX);
        setY(mOriginalY + event.getRawY() - mOriginalRawY);

        // 悬浮球状态，直接返回
        if (isSuspensionVisible) return;

        // 碰撞边界上下左右监听
        if (getX() < 0) {
            // Each branch fires only on a change of state, and always sends the current codes for
            // both axes.
            if (!isAlreadyReachHorizontalEdge) {
                isAlreadyReachHorizontalEdge = true;
                edgeOrientationX = MouseView.SCREEN_LEFT;

                mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
            }
        } else if (getX() > mScreenWidth) {
            if (!isAlreadyReachHorizontalEdge) {
                isAlreadyReachHorizontalEdge = true;
                edgeOrientationX = MouseView.SCREEN_RIGHT;

                mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
            }
        } else {
            if (isAlreadyReachHorizontalEdge) {
                isAlreadyReachHorizontalEdge = false;
                edgeOrientationX = MouseView.SCREEN_CENTER;

                mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
            }
        }

        // getY() beyond mScreenHeight means the bottom of the view is past the bottom of the
        // screen.
        if (getY() < 0) {
            if (!isAlreadyReachVerticalEdge) {
                isAlreadyReachVerticalEdge = true;
                edgeOrientationY = MouseView.SCREEN_TOP;

                mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
            }
        } else if (getY() > mScreenHeight) {
            if (!isAlreadyReachVerticalEdge) {
                isAlreadyReachVerticalEdge = true;
                edgeOrientationY = MouseView.SCREEN_BOTTOM;

                mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
            }
        } else {
            if (isAlreadyReachVerticalEdge) {
                isAlreadyReachVerticalEdge = false;
                edgeOrientationY = MouseView.SCREEN_CENTER;

                mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
            }
        }
    }

    protected boolean isOnClickEvent() {
        return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_SINGLE_CLICK;
    }

    /**
     * Releases at 1000 and 1250 ms give true (250 < 300), and a third at 1500 ms is also true.
     */
    protected boolean isOnDoubleClickEvent() {
        boolean isDoubleClick = System.currentTimeMillis() - mLastTouchUpTime < TOUCH_TIME_DOUBLE_CLICK;
        mLastTouchUpTime = System.currentTimeMillis();

        return isDoubleClick;

    }

    /**
     * Runs on every press; both drag offsets and tap timing depend on it.
     */
    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = getX();
        mOriginalY = getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
        mLastTouchDownTime = System.currentTimeMillis();
    }

    /**
     * Must be called again whenever currentWidth or currentHeight changes.
     */
    protected void updateScreenSize() {
        mScreenWidth = SystemUtils.getScreenWidth(getContext()) - currentWidth;
        mScreenHeight = SystemUtils.getScreenHeight(getContext()) - currentHeight;
    }

    /**
     * Move the window back inside the screen when it has left it.
     */
    public void moveToEdge() {
        // Clamps each axis on its own to MARGIN_EDGE inside the limits; with mScreenHeight 1800, Y
        // 1850 targets 1785, while an X in range keeps its value.
        float moveToX = getX();
        float moveToY = getY();

        if (getY() < 0) {
            moveToY = MARGIN_EDGE;
        } else if (getY() > mScreenHeight) {
            moveToY = mScreenHeight - MARGIN_EDGE;
        }

        if (getX() < 0) {
            moveToX = MARGIN_EDGE;
        } else if (getX() > mScreenWidth) {
            moveToX = mScreenWidth - MARGIN_EDGE;
        }

        mMoveAnimator.start(moveToX, moveToY);
    }

    private void move(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    /**
     * Move the window to right or left edge of the screen.
     */
    public void moveToEdgeAlways() {
        // Snaps to the nearer side with a MARGIN_EDGE gap and keeps Y without clamping it.
        float moveToX;
        float moveToY;

        if (isNearestLeft()) {
            moveToX = MARGIN_EDGE;
        } else {
            moveToX = mScreenWidth - MARGIN_EDGE;
        }

        moveToY = getY();

        mMoveAnimator.start(moveToX, moveToY);
    }

    protected boolean isNearestLeft() {
        // Uses half of the X limit, not half the screen: with a limit of 750 the view goes left
        // when X is below 375.
        int middle = mScreenWidth / 2;
        return getX() < middle;
    }

    protected boolean isLeftEdge(){
        // Exact float comparison, so it holds only when X sits exactly at the left margin.
        return getX()==MARGIN_EDGE;
    }

    /**
     * Eases the view toward a target on the main thread by reposting itself each frame.
     */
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
            // Stops the loop once the view hierarchy has no parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Progress is elapsed time over 400 ms, capped at 1, and each frame moves that
            // fraction of the remaining distance; at 200 ms a view 100 px away moves 50 px, and
            // from 400 ms on it lands on the target and stops reposting.
            float progress = Math.min(1, (float) (System.currentTimeMillis() - startingTime) / 400);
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
