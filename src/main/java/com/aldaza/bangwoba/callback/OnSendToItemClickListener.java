/*
 * Reports a tapped send-to row, passing the view first and then the position.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnSendToItemClickListener {

    void OnSendToItemClick(View view, int position);
}
