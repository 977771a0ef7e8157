/*
 * Another forwarding layer. Both calls go to aldaza.com.util.StatusBarUtil, which passes them on
 * to the bangya utils class, so the result comes back unchanged.
 */
package aldaza.remote;

import android.app.Activity;

import aldaza.com.util.StatusBarUtil;

/**
 * 与 aldaza.com.util.StatusBarUtil 相同的状态栏设置
 */
public class StatusBarUtil3 {
    public static void transparencyBar(Activity activity) {
        StatusBarUtil.transparencyBar(activity);
    }

    public static int StatusBarLightMode(Activity activity) {
        return StatusBarUtil.StatusBarLightMode(activity);
    }
}
