/*
 * Holds queue data parsed from JSON: a passphrase, a chat limit, a chat mode, and the chat list
 * and queue list as raw JSONArrays.
 */
package com.aldaza.bangwoba.bean;

import org.json.JSONArray;

/**
 * Json格式队列数据的解析类
 */
public class JsonQueueData {
    // 队列数据中的口令
    private String passphrase2;
    // 聊天限额
    private int chatLimit;
    // 聊天模式
    private String chatMode;
    // 聊天列表数据
    private JSONArray chatList;
    // 队列列表数据
    private JSONArray queueList;

    public String getPassphrase2() {
        return passphrase2;
    }

    public void setPassphrase2(String passphrase2) {
        this.passphrase2 = passphrase2;
    }

    /**
     * An int that reads 0 until set, the same as a real limit of zero.
     */
    public int getChatLimit() {
        return chatLimit;
    }

    public void setChatLimit(int chatLimit) {
        this.chatLimit = chatLimit;
    }

    public String getChatMode() {
        return chatMode;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    /**
     * Kept as a JSONArray, so each element still has to be read as JSON by the caller.
     */
    public JSONArray getChatList() {
        return chatList;
    }

    public void setChatList(JSONArray chatList) {
        this.chatList = chatList;
    }

    /**
     * Also raw JSON, handled the same way as the chat list.
     */
    public JSONArray getQueueList() {
        return queueList;
    }

    public void setQueueList(JSONArray queueList) {
        this.queueList = queueList;
    }
}
