/*
 * Ties one playback to the message it plays. The message time given at construction is the only
 * key sent back. Each playback therefore needs its own listener instance.
 */
package com.aldaza.bangwoba.callback;

import android.media.MediaPlayer;

import com.aldaza.bangwoba.bean.ChatActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音播放完成：通知聊天页面把这条语音（按消息时间）恢复为未播放状态（事件 40）
 */
public class RecordCompleteListener implements MediaPlayer.OnCompletionListener {

    private long messageTime;

    public RecordCompleteListener(long messageTime) {
        this.messageTime = messageTime;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(40);
        event.setMessageTime(messageTime);
        EventBus.getDefault().post(event);
    }
}
