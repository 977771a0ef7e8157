/*
 * Carries a connection update to the boot page: an event type, a connection state code and whether
 * this is a reconnect. Each field defaults to 0 or false until set.
 */
package com.aldaza.bangwoba.bean;

public class BootPageActivityEvent {
    // 事件消息类型
    private int eventType;
    /**
     * Misspelled as conncet; the getter and setter keep that spelling, so callers must use it too.
     */
    private int conncetState;
    private boolean isReconnect;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getConncetState() {
        return conncetState;
    }

    public void setConncetState(int conncetState) {
        this.conncetState = conncetState;
    }

    public boolean isReconnect() {
        return isReconnect;
    }

    public void setReconnect(boolean reconnect) {
        isReconnect = reconnect;
    }
}
