/*
 * Receives the three counts as unparsed text. Of them, only the unread-notice count can be read
 * back.
 */
package com.aldaza.bangwoba.bean;

/**
 * Unread counts of countUnreadMessage.php.
 */
public class UnreadInfo {

    private String total;//总数
    private String noChat;//未读留言
    private String noRead;//未读通知

    public void setTotal(String total) {
        this.total = total;
    }

    public void setNoChat(String noChat) {
        this.noChat = noChat;
    }

    public String getNoRead() {
        return noRead;
    }

    public void setNoRead(String noRead) {
        this.noRead = noRead;
    }
}
