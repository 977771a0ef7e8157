/*
 * Keeps the Activity last passed to setCurrentActivity in one eagerly created instance.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记住当前在前台的界面，供弹出全局对话框。
 */
public class MyActyManager {
    private static MyActyManager instance = new MyActyManager();
    /**
     * Weak, so the stored screen can still be garbage-collected; getCurrentActivity then returns
     * null, as it does before any set.
     */
    private WeakReference<Activity> current;

    public static MyActyManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
