/*
 * Holds the parsed result of the call-list request in plain getters and setters.
 */
package com.example.administrator.bangya.callcenter;

import java.util.ArrayList;

/**
 * 来电列表接口的结果：code 为 0 时 callList 有数据，否则 message 是服务器的提示。
 */
public class CallListData {
    private int code;
    private String message;
    /**
     * Stays null until set, so a code of 0 alone doesn't guarantee a list.
     */
    private ArrayList<CallCenterItem> callList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<CallCenterItem> getCallList() {
        return callList;
    }

    public void setCallList(ArrayList<CallCenterItem> callList) {
        this.callList = callList;
    }
}
