/*
 * Keeps one shared static list where screens register and unregister themselves, so that all of
 * them can be closed together.
 */
package com.aldaza.bangwoba.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，finishAllmain 一次全部关闭。
 */
public class ActivityColleror2 {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivitymain(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllmain() {
        // Iterates over a copy, because finishing a screen can make it remove itself from the list
        // while the loop is running.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing afterwards drops entries for screens that never unregistered.
        activities.clear();
    }
}
