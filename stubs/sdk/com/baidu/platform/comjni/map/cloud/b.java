// Stand-in for the Baidu map SDK (BaiduLBS_Android): the HTTP callback of the cloud search centre a.
// It hands the answer, with the kind of request it answers, to a on the main thread.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    private final a center;
    private final int kind;

    b(a center, int kind) {
        this.center = center;
        this.kind = kind;
    }

    @Override
    public void onSuccess(final String content) {
        if (center.a()) {
            center.f(content, kind);
        } else {
            center.g.post(new Runnable() {
                @Override
                public void run() {
                    center.f(content, kind);
                }
            });
        }
    }

    @Override
    public void onFailed(int error) {
    }
}
