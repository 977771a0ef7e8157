/*
 * Serializable id-and-name pair; both fields start as null.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单模板或客户模板：id 和名称
 */
public class WorkOrderMObanlist implements Serializable {
    public String id;
    public String name;
}
