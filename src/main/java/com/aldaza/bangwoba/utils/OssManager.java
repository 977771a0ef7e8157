/*
 * Holds one OSS client for the process, built on the first getInstance from the endpoint value at
 * that moment and fixed access keys. Later changes to endpoint do not affect the existing client.
 */
package com.aldaza.bangwoba.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/**
 * 阿里云 OSS 客户端（单例）。文件上传到 endpoint 下的 bucket "bangwo8"，
 * 上传后的地址为 endpoint/对象名。
 */
public class OssManager {
    /** OSS 服务地址（设置项） */
    public static String endpoint = "https://oss.files-host.example";
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";
    private static OssManager instance;
    private OSS oss;

    private OssManager(Context context) {
        ClientConfiguration conf = new ClientConfiguration();
        // Connects and reads time out after 15 seconds, and a failed request is retried up to
        // twice.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        // The application context is passed, so the long-lived client does not hold the caller's
        // Activity.
        oss = new OSSClient(context.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
    }

    public static synchronized OssManager getInstance(Context context) {
        if (instance == null) {
            instance = new OssManager(context);
        }
        return instance;
    }

    public OSS getOss() {
        return oss;
    }
}
