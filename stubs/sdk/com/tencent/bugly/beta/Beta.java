// Stand-in for Tencent Bugly's upgrade module (crashreport_upgrade): it keeps the app's settings; there is
// no upgrade service here, so a check finds no newer version and shows nothing.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long initDelay = 3000;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static File storageDir;
    public static boolean showInterruptedStrategy = true;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<Class<? extends Activity>>();
    public static int upgradeDialogLayoutId;

    public static void checkUpgrade() {
    }
}
