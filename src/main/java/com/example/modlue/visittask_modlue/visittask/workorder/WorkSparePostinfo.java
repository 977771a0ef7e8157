/*
 * Mutable query holder: free-text search plus filter maps, starting empty, not null.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 备件列表的查询条件：搜索文字和筛选条件
 */
public class WorkSparePostinfo {
    public String search;
    public List<Map<String, String>> screening = new ArrayList<>();
}
