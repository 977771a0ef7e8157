/*
 * Builds a pull-to-load footer from white_footer_layout: a status text, an arrow icon and a
 * progress icon, all tinted grey. The pull callbacks overridden from PullRefreshView move it
 * through pull, release, loading and finished states by changing the text, showing either the
 * arrow or the progress icon, and rotating them. initView assigns the three views and the default
 * drawables, so the setters and callbacks need it to have run first. A failure flagged with
 * setRefreshError survives onPullFinish, because that method checks the text currently shown.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldaza.bangwoba.R;

import java.util.Date;

public class WhiteBackFooter extends PullRefreshView {

    /**
     * These are public, static and not final, so reassigning one changes every footer's text from
     * its next state change. onPullFinish compares against the current FAILED value.
     */
    public static String REFRESH_HEADER_PULLDOWN = "上拉加载更多";
    public static String REFRESH_HEADER_RELEASE = "释放立即加载";
    public static String REFRESH_HEADER_REFRESHING = "正在加载...";
    public static String REFRESH_HEADER_FINISH = "加载完成";
    public static String REFRESH_HEADER_FAILED = "加载失败";

    /**
     * This is null once a custom progress icon is set. The callbacks test it to choose between
     * starting the drawable and rotating the view.
     */
    protected ProgressDrawable mProgressDrawable;
    protected PathsDrawable mArrowDrawable;

    protected TextView mHeaderText;
    protected ImageView mProgressView;
    protected ImageView mArrowView;

    private Date mLastTime;

    public WhiteBackFooter(Context context) {
        super(context);
    }

    public WhiteBackFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteBackFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param bitmap 加载进度图标的bitmap
     * @return this
     */
    public WhiteBackFooter setProgressBitmap(Bitmap bitmap) {
        // Dropping the built-in drawable makes onPullHolding and onPullFinish animate
        // mProgressView instead, and makes onDetachedFromWindow skip the stop call.
        mProgressDrawable = null;
        mProgressView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * @param drawable 加载进度图标的drawable
     * @return this
     */
    public WhiteBackFooter setProgressDrawable(Drawable drawable) {
        mProgressDrawable = null;
        mProgressView.setImageDrawable(drawable);
        return this;
    }

    /**
     * @param resId 加载进度图标的drawable的资源id
     * @return this
     */
    public WhiteBackFooter setProgressResource(@DrawableRes int resId) {
        mProgressDrawable = null;
        mProgressView.setImageResource(resId);
        return this;
    }

    /**
     * @param bitmap 箭头图标的bitmap
     * @return this
     */
    public WhiteBackFooter setArrowBitmap(Bitmap bitmap) {
        // Only the field is cleared. The rotations in the pull callbacks act on mArrowView, so a
        // custom arrow still turns.
        mArrowDrawable = null;
        mArrowView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * @param drawable 箭头图标的drawable
     * @return this
     */
    public WhiteBackFooter setArrowDrawable(Drawable drawable) {
        mArrowDrawable = null;
        mArrowView.setImageDrawable(drawable);
        return this;
    }

    /**
     * @param resId 箭头图标的drawable的资源id
     * @return this
     */
    public WhiteBackFooter setArrowResource(@DrawableRes int resId) {
        mArrowDrawable = null;
        mArrowView.setImageResource(resId);
        return this;
    }

    @Override
    protected void initView() {
        mHeaderText = (TextView) findViewById(R.id.loading_state);
        mProgressView = (ImageView) findViewById(R.id.loading_progress);
        mArrowView = (ImageView) findViewById(R.id.loading_arrow);
        mHeaderText.setText(REFRESH_HEADER_PULLDOWN);

        // view.animate() hands back the same animator for this view each time, so this linear
        // interpolator also applies to the spin and settle rotations started later.
        mProgressView.animate().setInterpolator(new LinearInterpolator());
        mHeaderText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
        // In the layout editor the footer previews its loading state. At run time only the arrow
        // shows until loading starts.
        if (isInEditMode()) {
            mArrowView.setVisibility(GONE);
            mHeaderText.setText(REFRESH_HEADER_REFRESHING);
        } else {
            mProgressView.setVisibility(GONE);
        }

        mArrowDrawable = new PathsDrawable();
        mArrowDrawable.parserColors(0xff666666);
        mArrowDrawable.parserPaths("M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z");
        mArrowView.setImageDrawable(mArrowDrawable);
        // 箭头朝上
        mArrowView.setRotation(180);
        mArrowDrawable.parserColors(0xff666666);

        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorFF666666));
    }

    @Override
    protected int contentView() {
        return R.layout.white_footer_layout;
    }

    @Override
    public void onPullChange(float precent) {
        super.onPullChange(precent);
    }

    @Override
    public void onPullHoldTrigger() {
        super.onPullHoldTrigger();
        mHeaderText.setText(REFRESH_HEADER_RELEASE);
        // Turns the arrow from its resting 180 degrees to 0 to signal that releasing will load.
        mArrowView.animate().rotation(0);
    }

    @Override
    public void onPullHoldUnTrigger() {
        super.onPullHoldUnTrigger();
        mHeaderText.setText(REFRESH_HEADER_PULLDOWN);
        mArrowView.setVisibility(VISIBLE);
        mProgressView.setVisibility(GONE);
        mArrowView.animate().rotation(180.0f);
    }

    @Override
    public void onPullHolding() {
        super.onPullHolding();
        mHeaderText.setText(REFRESH_HEADER_REFRESHING);
        mProgressView.setVisibility(VISIBLE);
        mArrowView.setVisibility(GONE);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            // This is the spin for a custom icon. 36000 degrees over 100000 ms is 100 turns at a
            // steady 360 degrees per second.
            mProgressView.animate().rotation(36000).setDuration(100000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        }
    }

    /**
     * 设置刷新错误直到下一次刷新之前都保持刷新失败的状态
     */
    public void setRefreshError() {
        mHeaderText.setText(REFRESH_HEADER_FAILED);
    }

    @Override
    public void onPullFinish(boolean reset) {
        super.onPullFinish(reset);
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else {
            // Ends the long spin with a 300 ms rotation to 180 degrees. The duration stays 300
            // until onPullHolding sets it again.
            mProgressView.animate().rotation(180.0f).setDuration(300);
        }
        // Keeps the text set by setRefreshError, and otherwise shows the finish text. The failure
        // text stays until onPullHoldUnTrigger or onPullHolding rewrites it.
        if (!mHeaderText.getText().toString().equals(REFRESH_HEADER_FAILED)) {
            mHeaderText.setText(REFRESH_HEADER_FINISH);
        }
        mProgressView.setVisibility(GONE);
    }

    @Override
    public void onPullReset() {
        super.onPullReset();
        // Reuses the un-trigger handler to restore the idle text, show the arrow and hide the
        // progress icon. This also runs super.onPullHoldUnTrigger after super.onPullReset.
        onPullHoldUnTrigger();
    }
}
