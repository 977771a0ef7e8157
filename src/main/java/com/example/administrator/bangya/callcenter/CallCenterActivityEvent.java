/*
 * Carries one call-list event from sender to screen; eventType tells which of the other fields
 * hold data, and unused ones stay null.
 */
package com.example.administrator.bangya.callcenter;

/**
 * 通话列表的事件：0 未接来电加载成功，1 全部通话加载成功，2 全部通话失败，3 未接来电失败，
 * 4 通话关联了工单（callId, ticketId），5 客户公司/联系人名称改了（callId, companyName, contactName）。
 */
public class CallCenterActivityEvent {
    /**
     * Defaults to 0 when never set, and the codes above read 0 as a successful missed-call load,
     * so a sender has to set the type for every other case.
     */
    private int eventType;
    private String message;
    private String callId;
    private String ticketId;
    private String companyName;
    private String contactName;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
