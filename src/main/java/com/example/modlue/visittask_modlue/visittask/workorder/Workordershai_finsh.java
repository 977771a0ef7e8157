package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 关闭工单筛选页（EventBus 事件）
 */
public class Workordershai_finsh {
}
