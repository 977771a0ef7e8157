/*
 * Reports a tapped leave-message row by its position and its view.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnLeaveMessageItemClickListener {

    void leaveItemClick(int position, View view);
}
