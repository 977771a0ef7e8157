/*
 * Carrier for queue events: an event code, the chat and partner being queued for, the answer to a
 * queue request, the room resource, a welcome flag, the last message time and the queue list. It
 * only stores values, and no setter checks them.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

public class QueueActivityEvent {
    /**
     * Left unset it reads 0, the request-queue code.
     */
    private int eventType;//0请求排队 1排队队列 2是否排队成功
    private String chatId;
    private String chatWithJid;
    private String chatWithNickName;
    /**
     * Left unset it reads 0, the no-queue-needed answer, so an event whose result was never set
     * looks like immediate admission rather than a wait.
     */
    private int requestResult; //请求排队结果，0不需要排队，1需要排队，2暂时不需要排队请稍后重试
    private String roomResource;
    /**
     * The welcome flag is kept as a string, so it is compared as text, not as a boolean.
     */
    private String sendWelCome; //是否发送欢迎语
    private long lastMessageTime;//上条消息发送时间
    /**
     * The getter returns this stored list itself, so edits made through it change the event.
     */
    private ArrayList<VisitorQueueListItem> queueList;

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getSendWelCome() {
        return sendWelCome;
    }

    public void setSendWelCome(String sendWelCome) {
        this.sendWelCome = sendWelCome;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(int requestResult) {
        this.requestResult = requestResult;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public String getRoomResource() {
        return roomResource;
    }

    public void setRoomResource(String roomResource) {
        this.roomResource = roomResource;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<VisitorQueueListItem> queueList) {
        this.queueList = queueList;
    }
}
