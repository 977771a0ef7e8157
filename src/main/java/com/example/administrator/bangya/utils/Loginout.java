/*
 * Signs the user out locally: it stops the two background services held in Constant when they are
 * set, then empties the userInfo and logininfo preference files.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;

import com.aldaza.bangwoba.global.Constant;

/**
 * 账号在其它设备登录时的本地退出：停掉后台服务，清除保存的登录信息，下次启动进入登录页。
 */
public class Loginout {

    public void out(Context context) {
        if (Constant.PlayerMusicService != null) {
            context.stopService(Constant.PlayerMusicService);
        }
        if (Constant.Gps != null) {
            context.stopService(Constant.Gps);
        }
        // commit writes synchronously, so both files are already empty when out returns.
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
