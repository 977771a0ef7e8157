/*
 * Converts server time text to epoch values and renders times for chat lists. Text is parsed in
 * the device's zone. Invalid or null text becomes -1, which the friendly display then treats as a
 * moment long past and shows as a plain date.
 */
package com.aldaza.bangwoba.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 聊天时间：服务器时间串 "yyyy-MM-dd HH:mm:ss" 与毫秒/秒互转，友好时间显示，时长格式化。
 */
public class ChatTimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 解析失败时为 -1 */
    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    public static long string2Second(String time) {
        // Integer division truncates toward zero, so a failed parse (-1) gives 0 here, not -1.
        return string2Millis(time) / 1000;
    }

    public static String getFriendlyTimeSpanByNow(String time) {
        return getFriendlyTimeSpanByNow(string2Millis(time));
    }

    /**
     * 刚刚 / N分钟前 / 今天HH:mm / 昨天HH:mm / yyyy-MM-dd
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long span = System.currentTimeMillis() - millis;
        // Every branch requires span >= 0, so a future time skips all relative forms and falls
        // through to the plain date.
        if (span >= 0 && span < 60 * 1000) {
            return "刚刚";
        }
        if (span >= 0 && span < 60 * 60 * 1000) {
            // Whole minutes are truncated, so a span of 59 min 59 s gives 59分钟前.
            return span / (60 * 1000) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long wee = today.getTimeInMillis();
        if (span >= 0 && millis >= wee) {
            return "今天" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis);
        }
        // Yesterday covers the 24 hours before today's midnight.
        if (span >= 0 && millis >= wee - 24 * 60 * 60 * 1000) {
            return "昨天" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(millis);
    }

    /** 时长（毫秒）格式化为 mm:ss */
    public static String timeParse(long duration) {
        // Adding 500 rounds to the nearest second, so 59,500 ms becomes 60 s and shows 01:00.
        // Minutes are not capped, so 3,600,000 ms shows 60:00.
        long seconds = (duration + 500) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
