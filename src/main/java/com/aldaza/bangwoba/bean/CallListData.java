/*
 * A plain holder for the call-list result: a numeric code, the list of CallCenterItem entries and
 * a message, read and written through getters and setters.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

/**
 * Result of getCallCache.php: code 0 with the call list, else the server's message.
 */
public class CallListData {

    private int code;
    /**
     * Null until set; nothing here creates an empty list.
     */
    private ArrayList<CallCenterItem> callList;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<CallCenterItem> getCallList() {
        return callList;
    }

    public void setCallList(ArrayList<CallCenterItem> callList) {
        this.callList = callList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
