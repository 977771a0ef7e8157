/*
 * Passes a list of quick reply items to the input fragment, tagged with an event type.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

public class InputFragmentEvent {
    // 事件消息类型
    private int eventType;
    // 快捷短语列表
    private ArrayList<QuickReplyItem> list;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the list that was set, by reference, or null if none was set.
     */
    public ArrayList<QuickReplyItem> getList() {
        return list;
    }

    public void setList(ArrayList<QuickReplyItem> list) {
        this.list = list;
    }
}
