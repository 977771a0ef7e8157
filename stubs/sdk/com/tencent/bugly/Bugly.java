// Stand-in for Tencent Bugly (crashreport_upgrade; the served AAR's classes lack the stack map frames the
// JVM host verifies): crash reporting and upgrades. It reports nothing and installs no crash handler.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
    }
}
