/*
 * Draws a rounded text chip whose background is a single GradientDrawable; the color setters
 * change that drawable in place, so the new color shows without replacing the background.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * 标签：圆角边框的文字块，背景、边框、文字颜色可设。
 */
public class TagView extends AppCompatTextView {
    private GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.WHITE;
    private int borderColor = Color.parseColor("#CCCCCC");

    public TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setTextSize(14);
        setTextColor(Color.parseColor("#666666"));
        setGravity(Gravity.CENTER);
        // Padding and corner radius are given in dp and scaled by density; the stroke is 1dp
        // truncated to whole pixels.
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        background.setCornerRadius(14 * density);
        background.setColor(backgroundColor);
        background.setStroke((int) density, borderColor);
        setBackground(background);
    }

    public int getTagBackgroundColor() {
        return backgroundColor;
    }

    public void setTagBackgroundColor(int color) {
        backgroundColor = color;
        background.setColor(color);
    }

    public void setTagBorderColor(int color) {
        borderColor = color;
        // setStroke takes both width and color, so the 1dp width is recomputed here in order to
        // change only the color.
        background.setStroke((int) getResources().getDisplayMetrics().density, color);
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    /**
     * TagContainerLayout calls only the click and long-click methods, but implementers must still
     * provide all four.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
