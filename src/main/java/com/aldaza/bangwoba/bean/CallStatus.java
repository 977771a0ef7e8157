/*
 * Holds the call settings status as three strings, setStatus, code and accessMode, each stored as
 * received and left null until set.
 */
package com.aldaza.bangwoba.bean;

/**
 * 电话设置需要获取的状态信息
 */

public class CallStatus {
    /**
     * All three fields are strings, so no numeric check is made on them here.
     */
    private String setStatus;
    private String code;
    private String accessMode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }


    public String getSetStatus() {
        return setStatus;
    }

    public void setSetStatus(String setStatus) {
        this.setStatus = setStatus;
    }
}
