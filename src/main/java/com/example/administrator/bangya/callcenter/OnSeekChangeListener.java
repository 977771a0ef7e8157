/*
 * Callback that receives a new seek progress value as an int.
 */
package com.example.administrator.bangya.callcenter;

public interface OnSeekChangeListener {
    void onSeekChange(int progress);
}
