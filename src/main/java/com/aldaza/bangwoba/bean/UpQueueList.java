/*
 * Wraps an ArrayList of VisitorQueueListItem; the constructor and setter keep the caller's list
 * reference, so later changes to that list show through getList.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

public class UpQueueList {

    private ArrayList<VisitorQueueListItem> list;

    public UpQueueList(ArrayList<VisitorQueueListItem> list) {
        this.list = list;
    }

    public ArrayList<VisitorQueueListItem> getList() {
        return list;
    }

    public void setList(ArrayList<VisitorQueueListItem> list) {
        this.list = list;
    }

}
