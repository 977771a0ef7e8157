/*
 * Holds one queued visitor as a plain mutable record filled through setters. Unlike the string
 * fields, the enqueue time is a long, so text times must be converted before they are set, for
 * example by UiManager.parseEnqueueTime.
 */
package com.aldaza.bangwoba.bean;

/**
 * One visitor waiting in the queue (configInfo queueList). Like VisitorChatListItem, but the enqueue time is a number of milliseconds.
 */
public class VisitorQueueListItem {

    private String chatWithNickName;//聊天昵称
    private String jid;//访客标识
    private String roomJid;//聊天室标识
    private String chatId;//聊天id
    private String ipInfo;//ip地址
    /**
     * Holds 0 until set, which cannot be told apart from a failed parse by
     * UiManager.parseEnqueueTime, since that also returns 0.
     */
    private long enqueueTime;//排队时间
    /**
     * Kept as text, not a boolean, so the server's value is stored exactly as sent.
     */
    private String unreadCloud;//是否有云端消息

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public void setUnreadCloud(String unreadCloud) {
        this.unreadCloud = unreadCloud;
    }
}
