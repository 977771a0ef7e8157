/*
 * Carries one call-centre push as a plain mutable holder. The sender fills it through the setters
 * and the receiver reads the same four values back. Nothing is checked or converted on the way, so
 * a missing value simply stays null or 0.
 */
package com.aldaza.bangwoba.bean;

/**
 * Call-centre push for MainActivity: call id, call state ("2" ringing, "0" ended) and caller number.
 */
public class MainActivityEvent {

    private int eventType;
    private String callId;
    /**
     * Kept as text, so readers must compare it with the strings "2" and "0", not with numbers.
     */
    private String callState;
    private String phone;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
