/*
 * Holds one visitor's details as eight String fields, each with a plain getter and setter and no
 * validation, so unset fields read as null. Several names match fields of VisitorChatListItem, but
 * this class does no copying or conversion between the two.
 */
package com.aldaza.bangwoba.bean;

public class VisitorInfo {

    private String nickName;
    private String ipInfo;
    private String roomJid;
    private String chatId;
    /**
     * Stored as text exactly as set; no time parsing is done here.
     */
    private String enqueueTime;

    private String messageJid;

    private String interfaceJid;    //自定义频道下的被代理方的 jid

    /**
     * Held as a String, not a number or boolean; nothing here parses it.
     */
    private String unread;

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

    public String getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(String enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessageJid() {
        return messageJid;
    }

    public void setMessageJid(String messageJid) {
        this.messageJid = messageJid;
    }

    public String getInterfaceJid() {
        return interfaceJid;
    }

    public void setInterfaceJid(String interfaceJid) {
        this.interfaceJid = interfaceJid;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }
}
