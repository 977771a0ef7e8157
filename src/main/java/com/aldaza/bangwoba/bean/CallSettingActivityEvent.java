/*
 * Carries the result of a call settings request to its activity. The event types are fixed as
 * REQUEST_ERROR 6, REQUEST_SUCCESS 7 and UPDATE_CALL_STATUS 8, but nothing here stops eventType
 * from holding another number. DEVICE_STATUS and ONLINE_STATUS are static and not final, so one
 * value is shared by all instances and can be reassigned. The instance fields deviceStatus and
 * onlineStatus are separate from those statics.
 */
package com.aldaza.bangwoba.bean;

/**
 * 电话设置Activity需要处理的事件消息
 */

public class CallSettingActivityEvent {

    // 事件消息-服务器请求失败
    public static final int REQUEST_ERROR = 6;
    // 事件消息-服务器请求成功
    public static final int REQUEST_SUCCESS = 7;
    // 事件消息-通话状态更新
    public static final int UPDATE_CALL_STATUS = 8;
    // 设备状态
    public static String DEVICE_STATUS = "";
    // 在线状态
    public static String ONLINE_STATUS = "";
    // 返回的电话设置信息
    private CallStatus callStatus;
    // 事件消息类型
    private int eventType;
    // 设备状态
    private String deviceStatus;
    // 在线状态
    private String onlineStatus;
    // 设置电话的类型名称
    private String toggleType;

    /**
     * May be null when the event only reports an error or a toggle, since it is set only through
     * setCallStatus.
     */
    public CallStatus getCallStatus() {
        return this.callStatus;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Reads the instance field only, not the shared static DEVICE_STATUS.
     */
    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Reads the instance field only, independent of the static ONLINE_STATUS.
     */
    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * toggleType names the setting that was changed; it is stored as received.
     */
    public String getToggleType() {
        return toggleType;
    }

    public void setToggleType(String toggleType) {
        this.toggleType = toggleType;
    }
}
