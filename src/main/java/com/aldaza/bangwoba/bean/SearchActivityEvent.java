/*
 * Carrier for transfer events: a code for request versus reply, the room's first jid, and the
 * transfer result and reply text.
 */
package com.aldaza.bangwoba.bean;

public class SearchActivityEvent {
    /**
     * Left unset it reads 0, the transfer-request case.
     */
    private int eventType; //0客服转接 1客服转接回复
    private String roomFirstJid;
    /**
     * The result is kept as a string, so callers compare it as text.
     */
    private String transferResult; //客服转接结果
    private String transferReply;//客服转接回复

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }
}
