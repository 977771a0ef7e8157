package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 备件清单筛选重置（EventBus 事件）
 */
public class WorkparechongzhiSheet {
}
