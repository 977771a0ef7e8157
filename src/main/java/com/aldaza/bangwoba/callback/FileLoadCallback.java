/*
 * Turns file download and upload callbacks into ChatActivityEvent posts on the default EventBus,
 * with the message time telling the chat screen which bubble to change. Download events use type
 * 152 and upload events type 41. Progress callbacks only post an event, while success and failure
 * also write a file state for that message through ImDbManager. The same instance serves both
 * directions because it implements both listener interfaces.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;

import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.SpHelper;

import org.greenrobot.eventbus.EventBus;

public class FileLoadCallback implements FileDownloadProgressListener, FileSendListener {

    /**
     * Used only to reach the ImDbManager and SpHelper singletons.
     */
    private Context applicationContext;

    public FileLoadCallback(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void fileDownloadProgress(long messageTime, long downloadSize, int progress) {
        //更新进度条
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(152);
        chatActivityEvent.setFileSendState(8);
        chatActivityEvent.setMessageTime(messageTime);
        chatActivityEvent.setDownloadLength(downloadSize);
        // The download percentage reuses the upload-progress field of the event.
        chatActivityEvent.setUploadProgress(progress);
        EventBus.getDefault().post(chatActivityEvent);
    }

    //audio音频
    @Override
    public void fileDownloadSuccess(long messageTime, String filePath) {

        // The duration is read as text and parsed; if it is not a number, parseLong throws before
        // any event is posted or the row is updated.
        long timeMillis = Long.parseLong(UiManager.getVideoDurationByPath2(filePath));
        // This formatted duration string is the value both the event and the database row receive.
        String duration = ChatTimeUtil.timeParse(timeMillis);

        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(152);
        //隐藏进度条显示图片
        chatActivityEvent.setFileSendState(153);
        chatActivityEvent.setMessageTime(messageTime);
        chatActivityEvent.setDuration(duration);
        EventBus.getDefault().post(chatActivityEvent);

        // The row's state becomes 9 here, while the posted event carries 153.
        ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 9, null, null, -1, duration);
    }

    @Override
    public void fileDownloadFailed(long messageTime, long downloadSize) {
        // The message is paused with the bytes written so far, so a tap resumes the download.
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(152);
        chatActivityEvent.setFileSendState(151);
        chatActivityEvent.setMessageTime(messageTime);
        chatActivityEvent.setDownloadLength(downloadSize);
        EventBus.getDefault().post(chatActivityEvent);
        // The byte count is stored as text next to state 151; for example, 40960 bytes becomes
        // "40960".
        ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 151, String.valueOf(downloadSize), null, -1, null);
    }

    @Override
    public void fileUploadSuccess(String productName, long messageTime, int identCode) {
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(41);
        chatActivityEvent.setMessageTime(messageTime);
        // Codes 57 and 100 both give state 153; any other code, for example 3, gives 9.
        if (identCode == 57) {
            //改变聊天气泡状态
            chatActivityEvent.setFileSendState(153);
        } else if (identCode == 100) {
            //更新聊天气泡
            chatActivityEvent.setFileSendState(153);
        } else {
            //file发送成功 修改气泡状态
            chatActivityEvent.setFileSendState(9);
        }
        // After the event, the database state is set to 9 whatever the code, and the current time
        // plus 1000 ms is saved under productName + "time"; a product "abc" finishing at 5000 ms
        // stores 6000 under "abctime".
        EventBus.getDefault().post(chatActivityEvent);
        //更新文件发送成功的状态
        ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 9, null, null, -1, null);

        //根据productName 记录最后一条消息的时间
        SpHelper.getInstance(applicationContext).putLastMessageToSp(productName + "time", System.currentTimeMillis() + 1000);
    }

    //图片、视频的 进度条
    @Override
    public void fileUploadProgress(long time, int progress) {
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(41);
        chatActivityEvent.setFileSendState(8);
        chatActivityEvent.setMessageTime(time);
        chatActivityEvent.setUploadProgress(progress);
        // No database write here, so progress lives only in the posted event.
        EventBus.getDefault().post(chatActivityEvent);
    }

    @Override
    public void fileUploadFailed(String productName, long messageTime) {
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(41);
        chatActivityEvent.setFileSendState(10);
        chatActivityEvent.setMessageTime(messageTime);
        EventBus.getDefault().post(chatActivityEvent);
        // State 10 is used for both the event and the database row.
        ImDbManager.getInstance(applicationContext).upChatMessageDownloadFileParameterToDb(messageTime, null, 10, null, null, -1, null);
    }
}
