// Stand-in for the photo-picker demo classes in com.king.photo (served by no registry): keeps the app's
// context for the picker screens.
package com.king.photo.util;

import android.content.Context;

public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
