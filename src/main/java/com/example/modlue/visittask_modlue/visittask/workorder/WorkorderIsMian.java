/*
 * Single-field holder for an isMine value kept as a string.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单列表项里"是否我的工单"
 */
public class WorkorderIsMian {
    public String isMine;
}
