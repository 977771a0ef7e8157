/*
 * Plain holder of an item id, a type and a load status; both int fields start at 0, so a new item
 * reads as chatting and expanded until set.
 */
package com.aldaza.bangwoba.callback;

public class LuAdapterItem {
    private String itemId;
    private int itemType;// 正在聊天是0 正在排队是1
    private int loadStatus; // 0 展开 1合并

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }
}
