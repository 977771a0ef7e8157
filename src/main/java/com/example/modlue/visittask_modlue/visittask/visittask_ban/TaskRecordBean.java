package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 上门任务流转记录的一条（由 TaskRecord_adapre 显示）
 */
public class TaskRecordBean {
    public String turnTime;   // 流转时间
    public String fromName;   // 转出人
    public String toName;     // 接收人
    public String remark;     // 说明
}
