// Stand-in for the Baidu map SDK (BaiduLBS_Android, served by no registry): SDK start-up. It keeps the
// settings the app makes; there is no native engine and no key check passes.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;
    private static boolean httpsEnable = true;

    public static void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static boolean isHttpsEnable() {
        return httpsEnable;
    }
}
