/*
 * Mirrors one page of the notice list in the JSON shape shown below, with status, total and
 * hasNext all kept as strings.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

/**
 * 通知列表
 */
public class NoticeData {
    //{"status":"true","total":2,"hasNext":"false","noticeList":[]}
    private ArrayList<NoticeItem> noticeList;
    private String status;
    /**
     * Unread count held as text, so it must be parsed before any arithmetic.
     */
    private String total; //未读消息数
    /**
     * Kept as text such as "false", so callers test it with a string comparison rather than as a
     * boolean.
     */
    private String hasNext; //下一页

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
