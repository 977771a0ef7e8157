/*
 * Adds nothing to RecyclerDivider2; all four arguments go straight to its constructor.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;

/**
 * 呼叫中心列表的分割线（同 RecyclerDivider2）
 */
public class CRecyclerDivider extends RecyclerDivider2 {
    public CRecyclerDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
