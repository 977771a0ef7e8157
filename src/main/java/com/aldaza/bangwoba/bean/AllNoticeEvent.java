/*
 * Carries one notice to whoever handles the full notice list: an event type, the NoticeListItem
 * itself, a time and a notice id. There is no constructor, so each field stays at its default (0
 * or null) until its setter is called.
 */
package com.aldaza.bangwoba.bean;

/**
 * 获取全部通知List的事件消息类
 */

public class AllNoticeEvent {
    private int eventType;
    private NoticeListItem noticeListItem;
    /**
     * A long, which leaves room for a millisecond timestamp; this class sets no unit.
     */
    private long noticeTime;
    private String noticeId;

    public NoticeListItem getNoticeListItem() {
        return this.noticeListItem;
    }

    public void setNoticeListItem(NoticeListItem noticeListItem) {
        this.noticeListItem = noticeListItem;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
