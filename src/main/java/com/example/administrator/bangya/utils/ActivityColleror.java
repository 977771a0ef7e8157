/*
 * Tracks activities in four static lists. Each add/remove pair registers or unregisters one
 * activity, and finishlist, finishAll and finishAllmain close one group at a time through finish.
 * Lists are not deduplicated: adding the same activity twice keeps two entries, and one remove
 * call drops only the first of them.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：几组互不相干的列表，各自可一次全部关闭。
 */
public class ActivityColleror {
    private static List<Activity> activityList = new ArrayList<>();
    private static List<Activity> activities = new ArrayList<>();
    private static List<Activity> mainActivities = new ArrayList<>();
    private static List<Activity> logins = new ArrayList<>();

    public static void addactivityList(Activity activity) {
        activityList.add(activity);
    }

    public static void removeactivityList(Activity activity) {
        activityList.remove(activity);
    }

    public static void finishlist() {
        finish(activityList);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        finish(activities);
    }

    public static void addActivitymain(Activity activity) {
        mainActivities.add(activity);
    }

    public static void removeActivitymain(Activity activity) {
        mainActivities.remove(activity);
    }

    public static void addlogin(Activity activity) {
        logins.add(activity);
    }

    public static void removelogin(Activity activity) {
        logins.remove(activity);
    }

    /**
     * 退出登录时关闭主界面和留在后面的登录页
     */
    public static void finishAllmain() {
        // Main screens are closed first, then the login pages; both lists end up empty.
        finish(mainActivities);
        finish(logins);
    }

    static void finish(List<Activity> list) {
        // Iterates over a copy, so removals from the live list during the loop cannot throw
        // ConcurrentModificationException; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }
}
