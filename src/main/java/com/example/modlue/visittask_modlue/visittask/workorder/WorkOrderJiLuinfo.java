package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单记录的一条：回复时间、状态、回复人
 */
public class WorkOrderJiLuinfo {
    public String replyDT;
    public String replyStatus;
    public String replyUserId;
}
