/*
 * Pairs a display name with the jid of the chat to send to, held as two plain string fields.
 */
package com.aldaza.bangwoba.bean;

public class SendToItem {
    private String sendToName;
    private String chatWithJid;

    public String getSendToName() {
        return sendToName;
    }

    public void setSendToName(String sendToName) {
        this.sendToName = sendToName;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }
}
