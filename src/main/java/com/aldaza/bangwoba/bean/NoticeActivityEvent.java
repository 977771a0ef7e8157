/*
 * Carrier for notice events: an event code with a single notice, a notice list or a notice id,
 * plus an add-or-delete action code.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

public class NoticeActivityEvent {
    private int eventType; //0通知查看详情 1清除所有通知 2通知 3通知列表 4更新通知列表 5转接通知列表
    private NoticeItem noticeItem;
    /**
     * The getter returns this stored list itself, not a copy.
     */
    private ArrayList<NoticeItem> noticeList;
    private String noticeId;
    /**
     * Left unset it reads 0, the delete action, so a sender of an add event must set it to 1.
     */
    private int actionType; //0 删除  1添加

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public NoticeItem getNoticeItem() {
        return noticeItem;
    }

    public void setNoticeItem(NoticeItem noticeItem) {
        this.noticeItem = noticeItem;
    }

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
