/*
 * Turns every connectivity broadcast into one event for the message page, whatever the broadcast
 * carries. The state is read fresh from UiManager, so Wi-Fi and mobile both count as connected and
 * only 158 counts as disconnected.
 */
package com.aldaza.bangwoba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.manager.UiManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化：通知消息页面显示或隐藏"连接断开"提示（事件 38，状态 102 断开 / 103 已连接）
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageFragmentEvent messageEvent = new MessageFragmentEvent();
        messageEvent.setEventType(38);
        if (UiManager.getNetWorkStatus(context) == 158) {
            messageEvent.setConnectionState(102);
        } else {
            messageEvent.setConnectionState(103);
        }
        EventBus.getDefault().post(messageEvent);
    }
}
