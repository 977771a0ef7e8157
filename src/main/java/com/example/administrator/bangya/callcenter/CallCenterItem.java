/*
 * Plain data holder for one row of the call center list, with only getters and setters and no
 * checks on the values. The same type serves call rows and load-more rows: viewType tells the
 * adapter which kind to build, and loadStatus is read only for load rows.
 */
package com.example.administrator.bangya.callcenter;

public class CallCenterItem {
    private String callid;
    private String beginTime;
    private String fromPhone;
    /**
     * The adapter reads callDirection, not this field, to pick the call icon.
     */
    private String direction;
    private String sstime;
    /**
     * The adapter compares this with the answered literal and draws every other value as missed,
     * in red; it is exposed as getCallstatus and setCallstatus.
     */
    private String Callstatus;
    /**
     * CALL_ITEM gives a call row; any other value gives a load row.
     */
    private int viewType;
    /**
     * Holds ENABLE_LOAD or DISABLE_LOAD from CallCenterAdapter and is ignored on call rows.
     */
    private int loadStatus;
    private String uid;
    private String cid;
    private String ticketId;
    private String callDuration;
    private String callDirection;
    private String realName;
    /**
     * Null collapses the company line in the call row.
     */
    private String userCompanyName;


    public String getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(String callDirection) {
        this.callDirection = callDirection;
    }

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
