/*
 * Reads the saved login name from the "userInfo" preferences through a process-wide instance and
 * turns it into the IM account name.
 */
package com.aldaza.bangwoba.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录的 IM 账号，取自保存的登录信息，形式与 Constant.USER_NAME 相同（"kf_" + 小写账号）。
 */
public class UserSpUtil {
    private static UserSpUtil instance;
    private SharedPreferences sp;

    private UserSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static synchronized UserSpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UserSpUtil(context);
        }
        return instance;
    }

    public String getUserName() {
        // E.g. a stored "Agent01" gives "kf_agent01"; with nothing stored the result is just
        // "kf_".
        return "kf_" + sp.getString("userName", "").toLowerCase();
    }
}
