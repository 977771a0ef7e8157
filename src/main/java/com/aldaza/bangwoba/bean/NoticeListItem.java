/*
 * Holds one stored notice as a plain mutable record that the list and the local table fill and
 * read through the setters and getters. No field is validated or converted, so a null title,
 * message or id stays null.
 */
package com.aldaza.bangwoba.bean;

/**
 * One row of bangya_notice_list (the notice list kept on the phone); item type 159 is a notice row.
 */
public class NoticeListItem {

    private String noticeTitle;//标题
    private String noticeMessage;//内容
    /**
     * Stored as an int rather than a boolean, so it holds whatever value the writer stores; a new
     * item starts at 0.
     */
    private int redPointState;//是否未读
    /**
     * Nothing here converts the time, so its unit is whatever the writer puts in.
     */
    private long noticeTime;//时间
    private String workOrderId;//工单id
    private String workOrderType;//工单类型
    private String cId;
    private String loginUserJid;//登录用户
    /**
     * Lets one list mix row kinds; a notice row carries 159, and a freshly built item holds 0
     * until it is set.
     */
    private int itemType;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    public int getRedPointState() {
        return redPointState;
    }

    public void setRedPointState(int redPointState) {
        this.redPointState = redPointState;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getWorkOrderType() {
        return workOrderType;
    }

    public void setWorkOrderType(String workOrderType) {
        this.workOrderType = workOrderType;
    }

    /**
     * The accessors follow the lowercase-c field name, so code that looks them up by name must use
     * getcId and setcId.
     */
    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
