/*
 * PopupWindow that, on API 24 and above, sets its height to the space between the anchor's bottom
 * and the screen bottom before showing below the anchor.
 */
package com.example.administrator.bangya.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 在 Android 7.0 及以上也能贴着锚点下方显示的 PopupWindow
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: a 1920px-tall screen and an anchor ending at 300px give a 1620px popup.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
