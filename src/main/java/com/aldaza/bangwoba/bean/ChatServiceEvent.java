/*
 * Carries events out of the chat service in one object. eventType says which of the other fields
 * apply: a ChatMessage or RobotChatMessage, a ChatListItem, a jid and chat id, a connection state,
 * a head image path or a NoticeListItem. Fields not set for an event stay null or 0.
 */
package com.aldaza.bangwoba.bean;

/**
 * 聊窗服务处理得消息事件类
 */

public class ChatServiceEvent {
    // 事件消息类型
    private int eventType;
    // 新消息
    private ChatMessage chatMessage;
    // 机器人新消息
    private RobotChatMessage robotChatMessage;
    // 聊天列表的聊天信息
    private ChatListItem chatListItem;
    // 聊天用户JID
    private String chatWithJid;
    //  聊天ID
    private String chatId;
    // 链接状态
    private int connectState;
    // 获取的客服头像文件地址
    private String headFilePath;
    //  通知信息
    private NoticeListItem noticeListItem;

    public NoticeListItem getNoticeListItem() {
        return noticeListItem;
    }

    public void setNoticeListItem(NoticeListItem noticeListItem) {
        this.noticeListItem = noticeListItem;
    }

    /**
     * Robot messages use their own type rather than ChatMessage, so a receiver has to check both
     * fields.
     */
    public RobotChatMessage getRobotChatMessage() {
        return robotChatMessage;
    }

    public void setRobotChatMessage(RobotChatMessage robotChatMessage) {
        this.robotChatMessage = robotChatMessage;
    }

    /**
     * An int code, stored as given with no check.
     */
    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * The list entry to add or update, separate from the message itself.
     */
    public ChatListItem getChatListItem() {
        return chatListItem;
    }

    public void setChatListItem(ChatListItem chatListItem) {
        this.chatListItem = chatListItem;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * A local file path for the service's head image, not a URL.
     */
    public String getHeadFilePath() {
        return headFilePath;
    }

    public void setHeadFilePath(String headFilePath) {
        this.headFilePath = headFilePath;
    }
}
