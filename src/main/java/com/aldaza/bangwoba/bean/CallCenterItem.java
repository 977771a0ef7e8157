/*
 * Holds one row of call center data, mostly as preformatted strings such as begin time "2017-12-13
 * 11:31" and duration "00分00秒", along with the call, caller and user ids. Two int fields, viewType
 * and loadStatus, sit alongside the call data, and like every other field they are set only
 * through setters and stay at 0 or null until then. Since the strings are stored as received, any
 * parsing or formatting happens outside this class.
 */
package com.aldaza.bangwoba.bean;

/**
 * 话务中心数据的ListItem的数据类型
 */

public class CallCenterItem {
    // 开始通话的时间-形如："2017-12-13 11:31"
    private String beginTime;
    // 通话状态-形如："在线(登陆状态)"
    private String Callstatus;
    // 电话方向-形如："访客"
    private String direction;
    // 通话时长-形如："00分00秒"
    private String callDuration;
    // FromPhone
    private String fromPhone;
    // CID
    private String cid;
    // UserID
    private String uid;
    // 呼出号码或是访客名
    private String sstime;
    // CallID
    private String callid;
    // 呼入呼出的域名
    private String userCompanyName;
    // 形如："访客"
    private String realName;
    // 附加的参数
    private String ticketId;
    /**
     * An int that stays 0 until set; this class gives it no meaning of its own.
     */
    private int viewType;
    /**
     * Also starts at 0, and nothing here limits the values it may take.
     */
    private int loadStatus;

    /**
     * callDirection is stored apart from direction, so setting one leaves the other unchanged.
     */
    public String getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(String callDirection) {
        this.callDirection = callDirection;
    }

    /**
     * Declared below its accessors, but the order of members has no effect in Java.
     */
    private String callDirection;

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public void setFromPhone(String fromPhone) {
        this.fromPhone = fromPhone;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getSstime() {
        return sstime;
    }

    public void setSstime(String sstime) {
        this.sstime = sstime;
    }

    /**
     * The field is capitalized as Callstatus, while the accessors use the usual camel case.
     */
    public String getCallstatus() {
        return Callstatus;
    }

    public void setCallstatus(String callstatus) {
        Callstatus = callstatus;
    }


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }
}
