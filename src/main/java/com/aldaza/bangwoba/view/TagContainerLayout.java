/*
 * Wraps tag views into rows. setTags rebuilds the children from a string list and wires each tag's
 * click and long click to the listener, passing the tag's index and text. onMeasure and onLayout
 * walk the children with the same wrap rule, spacing and padding, so the measured height matches
 * the positions used at layout.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 标签容器：一行放不下就换行排列 TagView，点击、长按回调 OnTagClickListener。
 */
public class TagContainerLayout extends ViewGroup {
    private TagView.OnTagClickListener onTagClickListener;
    /**
     * Gap between tags in a row and between rows: 8dp converted to pixels.
     */
    private int spacing;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        // Existing tags are removed first, so setTags replaces the tags rather than appending to
        // them.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Each tag's index and text are captured when it is built. The listener field is read
            // at click time, so setting the listener after setTags still works.
            final int position = i;
            final String text = tags.get(i);
            TagView tagView = new TagView(getContext(), text);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position, text);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagLongClick(position, text);
                    }
                    // Returning true consumes the long press, so a click is not also fired.
                    return true;
                }
            });
            addView(tagView);
        }
    }

    public TagView getTagView(int position) {
        // The cast assumes that only TagViews were added to this container.
        return (TagView) getChildAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A tag wraps only when the row already holds a tag, so a single tag wider than the
            // row stays alone on its line. Example: width 300, no padding, spacing 24: tags of 120
            // and 120 fit (x goes 0→144→288), and a third tag of 100 would reach 388, so it starts
            // a new row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's bottom plus the bottom padding, reconciled with the parent's
        // constraint by resolveSize; width is always the given size.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the actual laid-out width, so rows break at the same places as during measuring
        // when that width equals the measured width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
