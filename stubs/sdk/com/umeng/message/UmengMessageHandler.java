// Stand-in for the Umeng push SDK: handles pushed messages. No message ever arrives through the
// stand-in, so nothing calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}
