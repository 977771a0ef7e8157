/*
 * Carrier for transfer events: an event code, a list of TransferServiceInfo entries, and the
 * transfer result, the reply text and the room's first jid.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

public class TransferActivityEvent {
    /**
     * No meaning is listed for 0, which is the value an unset event reads as.
     */
    private int eventType; //1 转接请求成功 2 转接回复
    /**
     * The getter returns this stored list, not a copy.
     */
    private ArrayList<TransferServiceInfo> serviceInfo;
    /**
     * The result is kept as a string; the codes it holds are not listed here.
     */
    private String transferResult;
    private String transferReply;
    private String roomFirstJid;

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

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

    public ArrayList<TransferServiceInfo> getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ArrayList<TransferServiceInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
