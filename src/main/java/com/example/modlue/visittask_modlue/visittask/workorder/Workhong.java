package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 重新获取工单宏（EventBus 事件）：id 为工单模板 id
 */
public class Workhong {
    public String id;
}
