/*
 * Reports a tapped transfer row by position only, with no view.
 */
package com.aldaza.bangwoba.callback;

public interface OnTransferClickListener {

    void transferClick(int position);
}
