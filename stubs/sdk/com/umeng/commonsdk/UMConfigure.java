// Stand-in for the Umeng common SDK (the served jar is dex-era class files without the stack map frames
// the JVM host verifies): start-up of the Umeng services, which send nothing here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
