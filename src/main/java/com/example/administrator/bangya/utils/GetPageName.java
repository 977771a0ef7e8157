/*
 * Returns the app's versionName from the build config.
 */
package com.example.administrator.bangya.utils;

import com.example.administrator.bangya.BuildConfig;

/**
 * 当前版本名
 */
public class GetPageName {
    public static String packageName() {
        return BuildConfig.VERSION_NAME;
    }
}
