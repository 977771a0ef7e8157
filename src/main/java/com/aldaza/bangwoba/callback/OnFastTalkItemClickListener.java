/*
 * Reports a tapped fast-talk row; note that the view comes before the position.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnFastTalkItemClickListener {

    void OnFastTalkItemClick(View view, int position);
}
