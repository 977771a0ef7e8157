/*
 * Plain holder of a title and macro id, not Serializable.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单宏：按钮标题和宏 id
 */
public class WorkOrder_macor {
    public String title;
    public String macor_id;
}
