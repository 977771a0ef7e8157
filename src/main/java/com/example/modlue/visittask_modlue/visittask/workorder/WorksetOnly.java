package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单可编辑状态变了，客户信息按 isRead 重建（EventBus 事件）
 */
public class WorksetOnly {
}
