// Stand-in for the Baidu map SDK (BaiduLBS_Android): the HTTP callback of the cloud search centre a.
// It hands the answer to a on the main thread.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    private final a center;

    b(a center) {
        this.center = center;
    }

    @Override
    public void onSuccess(final String content) {
        if (center.a()) {
            center.f(content);
        } else {
            center.g.post(new Runnable() {
                @Override
                public void run() {
                    center.f(content);
                }
            });
        }
    }

    @Override
    public void onFailed(int error) {
    }
}
