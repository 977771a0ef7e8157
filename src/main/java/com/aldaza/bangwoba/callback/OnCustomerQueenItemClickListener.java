/*
 * Reports a tapped queue row by its position and its view.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnCustomerQueenItemClickListener {

    void OnQueenItemClick(int position, View view);
}
