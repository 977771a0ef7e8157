package com.aldaza.bangwoba.bean;

/**
 * One notice record: the sender and receiver ids, title, body, times, read and delete flags,
 * thumbnail, content type and a ticket id. Only two flags, itemType and loadStatus, are ints.
 * Every other field is a string, so ids, times and flags are compared as text.
 */
public class NoticeItem {
    /**
     * Because the id is a string, comparing two ids orders "10" before "9".
     */
    private String nrId;//数据库自增Id
    /**
     * 0为第三方 1为正常
     */
    private int itemType;
    /**
     * 0未读 1已读
     */
    private int loadStatus;
    private String loginUserJid;
    private String fromSystem;
    private String recvUserId;
    private String fromUserId; //通知消息联系人id
    private String msgType;
    /**
     * Post time held as text; comparing two values compares characters, not times.
     */
    private String postDatetime;
    private String title;
    /**
     * String read flag kept apart from the int loadStatus; setting one leaves the other unchanged,
     * so the two can disagree.
     */
    private String isRead;
    /**
     * The delete flag is also a string, so its values are compared as text.
     */
    private String isDel;
    private String thumb;
    /**
     * Sender name, stored apart from fromUserId, so updating one does not update the other.
     */
    private String fromUserName;
    private String contentType;
    private String readDatetime;
    private String body;
    /**
     * 工单id
     */
    private String ticketId;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Returns 0, the third-party kind, for any item whose setItemType was never called.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns 0, meaning unread, until setLoadStatus is called.
     */
    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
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

    /**
     * Does not touch loadStatus.
     */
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
