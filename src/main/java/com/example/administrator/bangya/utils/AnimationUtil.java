/*
 * Builds two 300 ms vertical slide animations, measured in the animated view's own height.
 */
package com.example.administrator.bangya.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 自下而上弹出 / 收回到底部的位移动画
 */
public class AnimationUtil {
    /**
     * Starts one full height below (Y delta 1) and ends at the view's own place (0), so the view
     * slides up into sight.
     */
    public static Animation moveToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Reverse of moveToViewLocation: runs from 0 down to one height below.
     */
    public static Animation moveToViewBottom() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300);
        return animation;
    }
}
