/*
 * A plain data holder for one visitor leave-message, with a getter and setter for each field.
 * There are no defaults beyond Java's: null strings and a zero time until set.
 */
package com.aldaza.bangwoba.bean;

/**
 * One visitor leave-message (GET .../leaveMessage).
 */
public class LeaveMessage {

    /**
     * The id is kept as a String, so it is compared and stored as text, not as a number.
     */
    private String leaveMessageId;//留言id
    private String mobile;//手机
    private String email;//邮箱
    /**
     * Stored as a long with no unit conversion here; it stays zero when never set.
     */
    private long leaveTime;//留言时间
    private String leaveMessageContent;//留言内容

    public String getLeaveMessageId() {
        return leaveMessageId;
    }

    public void setLeaveMessageId(String leaveMessageId) {
        this.leaveMessageId = leaveMessageId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getLeaveMessageContent() {
        return leaveMessageContent;
    }

    public void setLeaveMessageContent(String leaveMessageContent) {
        this.leaveMessageContent = leaveMessageContent;
    }
}
