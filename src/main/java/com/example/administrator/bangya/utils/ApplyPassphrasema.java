/*
 * Fetches a fresh random string on a worker thread, hashes it together with the saved password,
 * and hands the result to the main thread through a Handler.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.example.api.APIddress;

/**
 * 重新申请口令：取一个新的随机串（APIddress.PASSPHRASE），用保存的登录密码算出 APIddress.PASSPHRASEMA，
 * 然后在主线程回调 request（调用方在回调里重发原来的请求）。取不到随机串时不回调。
 */
public class ApplyPassphrasema {
    private Request_returns request_returns;

    public void setRequest_returns(Request_returns request_returns) {
        this.request_returns = request_returns;
    }

    public void apply(Context context) {
        SharedPreferences userInfo = context.getSharedPreferences("userInfo", 0);
        // Read on the calling thread before the worker starts; an unsaved password becomes "", so
        // the hash covers only the random string.
        final String password = userInfo.getString("password", "");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = InternetHelper.requestDataByGet(APIddress.PASSPHRASE);
                // "APIResult;<随机串>;"
                String[] parts = result.split("APIResult;");
                String[] fields = ("APIResult;" + parts[parts.length - 1]).split(";");
                if (fields.length < 2 || fields[1].equals("")) {
                    return;
                }
                final String passphrase = DES.md5(fields[1] + password);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        APIddress.PASSPHRASEMA = passphrase;
                        // The listener is read when the post runs, so one set after apply is
                        // called still receives the result.
                        if (request_returns != null) {
                            request_returns.request(passphrase);
                        }
                    }
                });
            }
        }).start();
    }

    public interface Request_returns {
        void request(String s);
    }
}
