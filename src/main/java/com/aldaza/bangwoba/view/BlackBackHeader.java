/*
 * Reuses WhiteBackHeader's layout and setup, then turns the header text, the arrow icon and the
 * progress spinner white.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Color;

/**
 * 深色背景上的下拉刷新头：与 WhiteBackHeader 相同，文字和图标为白色。
 */
public class BlackBackHeader extends WhiteBackHeader {

    public BlackBackHeader(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderText.setTextColor(Color.WHITE);
        mArrowDrawable.parserColors(Color.WHITE);
        mProgressDrawable.setColor(Color.WHITE);
    }
}
