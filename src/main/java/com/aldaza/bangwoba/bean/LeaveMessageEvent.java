/*
 * Carries left messages to their page, with an event type, the list of messages and an unread
 * count.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

public class LeaveMessageEvent {
    private int eventType;

    /**
     * Package-private rather than private, so classes in this package can reach the list directly
     * as well as through the getter.
     */
    ArrayList<LeaveMessage> leaveMessages;

    /**
     * The unread count, misspelled as leaveUnead; the accessors keep that spelling.
     */
    private int leaveUnead;

    public int getLeaveUnead() {
        return leaveUnead;
    }

    public void setLeaveUnead(int leaveUnead) {
        this.leaveUnead = leaveUnead;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
    public ArrayList<LeaveMessage> getLeaveMessages() {
        return leaveMessages;
    }

    public void setLeaveMessages(ArrayList<LeaveMessage> leaveMessages) {
        this.leaveMessages = leaveMessages;
    }
}
