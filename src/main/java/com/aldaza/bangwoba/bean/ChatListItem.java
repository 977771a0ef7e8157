/*
 * Holds one entry of the chat list: the name, latest message text, time, unread count and jids,
 * plus a show name, a chat type and a finished flag. messageTime and unReadNumber start at -1
 * rather than 0, which lets readers tell a value that was never set from a real zero. The other
 * fields stay at false, 0 or null until set.
 */
package com.aldaza.bangwoba.bean;

public class ChatListItem {
    // 聊天的名称
    private String listItemName;
    // 是否为历史消息
    private boolean isHistoryMessage;
    // 最新的一条消息
    private String chatMessage;
    // 消息更新的时间
    private long messageTime = -1;
    // 未读消息的条数
    private int unReadNumber = -1;
    // 列表项的用户jid
    private String listItemJid;
    // 是否将此条消息计入未读消息的统计
    private boolean isCountUnread;
    // 登陆用户的JID
    private String loginUserJid;
    //  聊窗页面显示的客服的昵称
    private String showName;
    // 聊天类型
    private int chatType;
    // 是否已结束
    private int isFinish;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getListItemJid() {
        return listItemJid;
    }

    public void setListItemJid(String listItemJid) {
        this.listItemJid = listItemJid;
    }

    /**
     * When false, this entry is meant to be left out of the unread total; the count itself is kept
     * elsewhere.
     */
    public boolean isCountUnread() {
        return isCountUnread;
    }

    public void setCountUnread(boolean countUnread) {
        isCountUnread = countUnread;
    }

    public String getListItemName() {
        return listItemName;
    }

    public void setListItemName(String listItemName) {
        this.listItemName = listItemName;
    }

    public boolean isHistoryMessage() {
        return isHistoryMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        isHistoryMessage = historyMessage;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Returns -1 until setMessageTime is called.
     */
    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Returns -1 until set, so a check for "no unread" has to test for -1 as well as 0.
     */
    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    /**
     * Held as an int, not a boolean, so more than two states can be stored; this class gives the
     * values no meaning.
     */
    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * An int code, also stored on ChatMessage.
     */
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
