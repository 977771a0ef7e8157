/*
 * Shows a short-duration Toast with the given text.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.widget.Toast;

/**
 * IM 界面的短提示
 */
public class Bangwo8Toast {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
