/*
 * Item click callback giving the clicked view and its adapter position.
 */
package com.example.administrator.bangya.callcenter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
