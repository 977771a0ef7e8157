/*
 * Holds one snapshot of queue state: the visitor's place in line, the chat mode as a raw string,
 * and the chat and queue lists, each behind a plain getter and setter that does no checking.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

/**
 * 排队信息
 */
public class ListQueueData {
    private int queueLength;//排队顺序
    private String chatMode;//聊天模式chatMode，机器人chat_robot，机器人转接人工chat_robot_transfer，人工chat_person
    /**
     * Both list getters return the stored reference itself, so edits made through a returned list
     * change this object too.
     */
    private ArrayList<VisitorChatListItem> chatList;//聊天列表
    private ArrayList<VisitorQueueListItem> queueList;//排队列表

    public int getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    public String getChatMode() {
        return chatMode;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public ArrayList<VisitorChatListItem> getChatList() {
        return chatList;
    }

    public void setChatList(ArrayList<VisitorChatListItem> chatList) {
        this.chatList = chatList;
    }

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<VisitorQueueListItem> queueList) {
        this.queueList = queueList;
    }
}
