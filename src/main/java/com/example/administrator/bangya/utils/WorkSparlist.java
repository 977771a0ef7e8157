/*
 * Event object carrying a list of string maps; it holds the given list itself, not a copy.
 */
package com.example.administrator.bangya.utils;

import java.util.List;
import java.util.Map;

/**
 * 备件筛选结果（EventBus 事件）
 */
public class WorkSparlist {
    private List<Map<String, String>> lists;

    public WorkSparlist(List<Map<String, String>> lists) {
        this.lists = lists;
    }

    public List<Map<String, String>> getLists() {
        return lists;
    }
}
