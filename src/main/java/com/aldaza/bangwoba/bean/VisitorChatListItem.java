/*
 * Holds one entry of a visitor chat list as eight String fields with plain getters and setters.
 * Nothing is validated or converted, so every field stays null until set, and times and flags are
 * kept as the text they were given.
 */
package com.aldaza.bangwoba.bean;

public class VisitorChatListItem {

    private String chatWithNickName;       //聊天昵称
    private String jid;     //用户的标识，用于联通服务器
    private String roomJid; //空间聊天标识
    private String chatId;  //聊天id
    private String ipInfo;//ip地址
    /**
     * The time is kept as text; no parsing or format check happens here.
     */
    private String enqueueTime; //时间
    /**
     * Kept as a String, not a boolean; this class does not interpret its value.
     */
    private String unreadCloud;//是否未读
    private String message; //单条消息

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

    public String getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(String enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getUnreadCloud() {
        return unreadCloud;
    }

    public void setUnreadCloud(String unreadCloud) {
        this.unreadCloud = unreadCloud;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
