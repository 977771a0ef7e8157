package com.example.modlue.visittask_modlue.visittask.customfields;

import java.util.List;

/**
 * 上门任务的自定义字段：{"FreeColumn":[{columnName, columnType ...}]}，columnType 为 "1" 的是下拉字段
 */
public class AllInfo {
    public List<Column> FreeColumn;

    public static class Column {
        public String columnName;
        public String columnType;
    }
}
