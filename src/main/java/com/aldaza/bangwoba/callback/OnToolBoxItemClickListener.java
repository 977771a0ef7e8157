/*
 * Reports a tapped tool-box button by position only, with no view.
 */
package com.aldaza.bangwoba.callback;

public interface OnToolBoxItemClickListener {

    void onToolBoxItemClick(int position);
}
