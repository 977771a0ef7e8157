/*
 * Keeps IM settings in one private SharedPreferences file through a process-wide instance built
 * from the application context. Writes use apply, so values are visible at once and saved to disk
 * in the background.
 */
package com.aldaza.bangwoba.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 的本地设置（SharedPreferences "bangwoba_sp"）
 */
public class SpHelper {
    private static SpHelper instance;
    private SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("bangwoba_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpHelper(context);
        }
        return instance;
    }

    /** 是否还需要提示开启悬浮窗权限（只提示一次） */
    public boolean getIsNeedShowAlertWindow() {
        // A missing key reads as true, so a fresh install still prompts.
        return sp.getBoolean("isNeedShowAlertWindow", true);
    }

    public void putIsNeedShowAlertWindow(boolean need) {
        sp.edit().putBoolean("isNeedShowAlertWindow", need).apply();
    }

    public long getLastMessageFromSp(String key) {
        // Returns 0 when nothing has been stored under the key.
        return sp.getLong(key, 0);
    }

    public void putLastMessageToSp(String key, long time) {
        sp.edit().putLong(key, time).apply();
    }

    /**
     * Uses the key as given, with no prefix, in the same key space as putLastMessageToSp.
     */
    public void putLastNoticeTime(String key, long time) {
        sp.edit().putLong(key, time).apply();
    }

    public String getTagsHistory(String key) {
        // The "tags" and "ticketTemplate" prefixes keep these apart from the raw-key entries.
        // Missing values read as an empty string.
        return sp.getString("tags" + key, "");
    }

    public void putTagsHistory(String key, String tags) {
        sp.edit().putString("tags" + key, tags).apply();
    }

    public String getSelectTicketTemplate(String user) {
        return sp.getString("ticketTemplate" + user, "");
    }

    public void putSelectTicketTemplate(String user, String templateId) {
        sp.edit().putString("ticketTemplate" + user, templateId).apply();
    }
}
