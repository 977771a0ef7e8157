// Stand-in for the Baidu map SDK (BaiduLBS_Android): request helpers of the SDK's HTTP layer. The auth
// token comes from Baidu's key check, which no stand-in passes, so there is none.
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {

    public static String getAuthToken() {
        return null;
    }

    /** Query parameters that describe the device, each starting with "&". */
    public static String getPhoneInfo() {
        return "&os=android&sv=" + Build.VERSION.SDK_INT + "&mb=" + Uri.encode(String.valueOf(Build.MODEL));
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String content);

        public abstract void onFailed(int error);
    }
}
