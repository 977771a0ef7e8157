/*
 * A plain mutable carrier for one event. The receiver reads eventType to know which of the two
 * result strings was filled. Until the setters run, the type is 0 and both strings are null.
 */
package com.example.administrator.bangya;

/**
 * 体验账号页面的 EventBus 事件：1 验证码发送结果，2 快速注册结果。
 */
public class FastLoginActivityEvent {
    /**
     * 0 until set, which matches neither documented type.
     */
    private int eventType;
    private String sendResult;
    private String accountResult;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getSendResult() {
        return sendResult;
    }

    public void setSendResult(String sendResult) {
        this.sendResult = sendResult;
    }

    public String getAccountResult() {
        return accountResult;
    }

    public void setAccountResult(String accountResult) {
        this.accountResult = accountResult;
    }
}
