// Stand-in for Umeng's Xiaomi push channel adapter (served by no registry): there is no Xiaomi push
// service here, so registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
