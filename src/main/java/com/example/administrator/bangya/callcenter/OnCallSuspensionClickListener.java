/*
 * Single no-argument callback fired for a call click, carrying no data.
 */
package com.example.administrator.bangya.callcenter;

public interface OnCallSuspensionClickListener {
    void onCallClick();
}
