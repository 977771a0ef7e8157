// Stand-in for the Umeng push SDK (the served push AAR needs its native ACCS transport, which does not
// run here): the result of a push registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String reason);
}
