/*
 * A notice record that extends LuAdapterItem and carries the same string fields as NoticeItem, but
 * has neither its itemType int nor its loadStatus int. Neither class is a subtype of the other, so
 * data moves between them one field at a time, and a field added to one is absent from the other.
 */
package com.aldaza.bangwoba.bean;

import com.aldaza.bangwoba.callback.LuAdapterItem;

/**
 * Inherits whatever LuAdapterItem defines; only the fields below are declared here.
 */
public class NoticeItem2 extends LuAdapterItem {
    /**
     * The id is stored as a string, so comparing two ids orders "10" before "9".
     */
    private String nrId;//数据库自增Id
    private String loginUserJid;
    private String fromSystem;
    private String recvUserId;
    private String fromUserId; //通知消息联系人id
    private String msgType;
    /**
     * Post time held as text; comparing values compares characters, not times.
     */
    private String postDatetime;
    private String title;
    /**
     * This string is the only read state the class holds; there is no int loadStatus here to keep
     * in step.
     */
    private String isRead;
    /**
     * Delete flag as a string, compared as text.
     */
    private String isDel;
    private String thumb;
    /**
     * Sender name, stored apart from fromUserId; changing one leaves the other as it was.
     */
    private String fromUserName;
    private String contentType;
    private String readDatetime;
    private String body;
    /**
     * Ticket id, a plain string that stays null unless set.
     */
    private String ticketId;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getNrId() {
        return nrId;
    }

    public void setNrId(String nrId) {
        this.nrId = nrId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromSystem() {
        return fromSystem;
    }

    public void setFromSystem(String fromSystem) {
        this.fromSystem = fromSystem;
    }

    public String getRecvUserId() {
        return recvUserId;
    }

    public void setRecvUserId(String recvUserId) {
        this.recvUserId = recvUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPostDatetime() {
        return postDatetime;
    }

    public void setPostDatetime(String postDatetime) {
        this.postDatetime = postDatetime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getReadDatetime() {
        return readDatetime;
    }

    public void setReadDatetime(String readDatetime) {
        this.readDatetime = readDatetime;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
}
