/*
 * Forwards both status-bar calls, unchanged, to the StatusBarUtil in the bangya utils package.
 * StatusBarLightMode returns that class's integer result as is.
 */
package aldaza.com.util;

import android.app.Activity;

/**
 * 与 com.example.administrator.bangya.utils.StatusBarUtil 相同的状态栏设置
 */
public class StatusBarUtil {
    public static void transparencyBar(Activity activity) {
        com.example.administrator.bangya.utils.StatusBarUtil.transparencyBar(activity);
    }

    public static int StatusBarLightMode(Activity activity) {
        return com.example.administrator.bangya.utils.StatusBarUtil.StatusBarLightMode(activity);
    }
}
