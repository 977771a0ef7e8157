/*
 * Carries one list of string maps, set at construction and read back.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

/**
 * 备件清单筛选结果（EventBus 事件）
 */
public class WorkSparlistSheet {
    private List<Map<String, String>> lists;

    /**
     * Keeps the caller's list reference itself; no copy is made.
     */
    public WorkSparlistSheet(List<Map<String, String>> lists) {
        this.lists = lists;
    }

    public List<Map<String, String>> getLists() {
        return lists;
    }
}
