/*
 * Reports a tap or long press on a notice row, each passing the view first and then the position.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnNoticeItemClickListener {

    void itemClick(View view, int position);

    void itemLongClick(View view, int position);
}
