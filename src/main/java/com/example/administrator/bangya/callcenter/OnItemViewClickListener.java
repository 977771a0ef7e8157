/*
 * Callback for a click on a view inside an item, with position.
 */
package com.example.administrator.bangya.callcenter;

import android.view.View;

public interface OnItemViewClickListener {
    void onItemViewClick(View view, int position);
}
