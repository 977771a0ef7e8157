/*
 * Carrier for a login screen update: an int event code, the server connection state and a
 * reconnect flag.
 */
package com.aldaza.bangwoba.bean;

public class LoginActivityEvent {
    /**
     * Left unset it reads 0, which is the update-screen event.
     */
    private int eventType;//0 更新界面 1 连接服务器成功 2 禁止登录
    private int conncetState; //服务器连接状态
    private boolean isReconnect;//是否重连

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
