/*
 * Click callback with no arguments; implementers receive no view or position.
 */
package com.example.administrator.bangya.callcenter;

public interface OnOrderClickListener {
    void onClick();
}
