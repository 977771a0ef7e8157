/*
 * Serializable holder pairing a title with its value string.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单列表里一张工单的一项：标题和值
 */
public class WorkOrderList implements Serializable {
    public String title;
    public String value;
}
