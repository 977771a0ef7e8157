/*
 * Carrier for an unread-notice update or a third-party login signal, with a notice time and a
 * notice list item.
 */
package com.aldaza.bangwoba.bean;

public class UnreadNoticeEvent {
    /**
     * Left unset it reads 0, the unread-notice case.
     */
    private int eventType; //0未读消息 1 第三方账号登陆
    /**
     * Notice time as a long, with no range check.
     */
    private long noticeTime;
    private NoticeListItem noticeListItem;

    public NoticeListItem getNoticeListItem() {
        return noticeListItem;
    }

    public void setNoticeListItem(NoticeListItem noticeListItem) {
        this.noticeListItem = noticeListItem;
    }

    public int getEventType() {
        return eventType;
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
}
