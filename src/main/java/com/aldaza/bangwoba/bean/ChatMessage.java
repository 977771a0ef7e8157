/*
 * Holds one message in the chat window: text or file data, audio length, image size, the jids and
 * names of visitor, service and room, and several int state codes for loading, refresh, audio
 * playback and holder type. It is the only class shown here with behavior beyond getters and
 * setters. Its compareTo orders messages newest first by messageTime, so a list sorted with
 * Collections.sort shows the latest message at the front. Each field stays at its default until
 * its setter is called.
 */
package com.aldaza.bangwoba.bean;

import android.support.annotation.NonNull;

/**
 * 聊窗的消息数据类
 */

public class ChatMessage implements Comparable<ChatMessage> {
    // 文件URL
    private String downloadurl;
    // 语音消息时长
    private float audioDuration;
    // 消息内容
    private String message;
    // 文件名
    private String fileName;
    // 文件大小
    private String fileSize;
    // 文件路径
    private String filepath;
    // 文件加载状态
    private int fileLoadState;
    // 文件加载完成的进度
    private int uploadProgress;
    // 消息类型
    private int messageType;
    // 不同的消息类型holder
    private int holderType;
    // 消息的接收时间
    private long messageTime;
    // 是否是历史消息
    private boolean isHistoryMessage;
    // 历史消息刷新状态
    private int refreshStatus;
    // 图片的原始宽度
    private int imageWidth;
    // 图片的原始高度
    private int imageHeight;
    // 登陆用户jid
    private String loginUserJid;
    // 聊天房间jid
    private String chatRoomJid;
    // 聊窗界面用户名称
    private String chatVisitorName;
    // 聊窗界面客服名称
    private String chatServiceName;
    // 聊天界面的访客jid
    private String chatVisitorJid;
    // 聊窗的界面的客服jid
    private String chatServiceJid;
    // 音频消息的播放状态
    private int audioReadState;
    // 未读消息未读个数
    private int unReadNumber;
    // 播放动画播放状态
    private int recordPlayState;
    // 聊天类型
    private int chatType;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    /**
     * The accessor is named load progress but reads and writes the uploadProgress field, so upload
     * and download progress share one slot.
     */
    public int getLoadProgress() {
        return uploadProgress;
    }

    public void setLoadProgress(int loadProgress) {
        this.uploadProgress = loadProgress;
    }

    /**
     * The only field compareTo reads, so changing it on a message already in a sorted list leaves
     * that list out of order until it is sorted again.
     */
    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * A float in this class, while the event classes pass duration as a string.
     */
    public float getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(float audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getChatRoomJid() {
        return chatRoomJid;
    }

    public void setChatRoomJid(String chatRoomJid) {
        this.chatRoomJid = chatRoomJid;
    }

    public String getChatVisitorName() {
        return chatVisitorName;
    }

    public void setChatVisitorName(String chatVisitorName) {
        this.chatVisitorName = chatVisitorName;
    }

    public String getChatServiceName() {
        return chatServiceName;
    }

    public void setChatServiceName(String chatServiceName) {
        this.chatServiceName = chatServiceName;
    }

    public String getChatVisitorJid() {
        return chatVisitorJid;
    }

    public void setChatVisitorJid(String chatVisitorJid) {
        this.chatVisitorJid = chatVisitorJid;
    }

    public String getChatServiceJid() {
        return chatServiceJid;
    }

    public void setChatServiceJid(String chatServiceJid) {
        this.chatServiceJid = chatServiceJid;
    }

    public int getRefreshStatus() {
        return refreshStatus;
    }

    public void setRefreshStatus(int refreshStatus) {
        this.refreshStatus = refreshStatus;
    }

    public boolean isHistoryMessage() {
        return isHistoryMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        isHistoryMessage = historyMessage;
    }

    /**
     * Picks which row layout the chat adapter uses; it defaults to 0 if never set.
     */
    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public int getAudioReadState() {
        return audioReadState;
    }

    public void setAudioReadState(int audioReadState) {
        this.audioReadState = audioReadState;
    }

    public int getRecordPlayState() {
        return recordPlayState;
    }

    public void setRecordPlayState(int recordPlayState) {
        this.recordPlayState = recordPlayState;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getFileLoadState() {
        return fileLoadState;
    }

    public void setFileLoadState(int fileLoadState) {
        this.fileLoadState = fileLoadState;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * File size is held as text, so it is not parsed or checked here.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Width and height are the image's original size and stay 0 until set, so any code that
     * divides by them must guard against 0.
     */
    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    // 按消息时间倒序排列
    @Override
    public int compareTo(@NonNull ChatMessage o) {
        // The arguments are swapped so that larger times come first: with this at 1000 and o at
        // 2000, Long.compare(2000, 1000) is positive, which places this after o. Long.compare
        // avoids the overflow that subtracting two longs could cause. Equal times return 0, and
        // Collections.sort keeps such messages in their existing order because it is stable.
        return Long.compare(o.getMessageTime(), getMessageTime());
    }
}
