package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单分类：rId 分类 id，name 名称，count 工单数
 */
public class WorkOrderClassfiy {
    public String rId;
    public String name;
    public String count;
}
