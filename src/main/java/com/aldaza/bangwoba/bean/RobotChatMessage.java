/*
 * One robot chat message with its text, its time, the room's first jid, and a holder code that
 * tells chat-screen entries from robot welcome entries.
 */
package com.aldaza.bangwoba.bean;

public class RobotChatMessage {
    /**
     * Left unset it reads 0, the chat-screen case.
     */
    private int holderType; //0 聊天界面 1机器人欢迎语
    private long messageTime;
    private String roomFirstJid;
    private String message;

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
