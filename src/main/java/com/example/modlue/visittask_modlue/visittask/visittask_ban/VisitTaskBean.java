package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 上门任务列表的一条（GETDISTRIBUTEDANDNEW 的返回，由 TaskListFragment 显示）
 */
public class VisitTaskBean {
    public int orderId;        // 任务单号，打开流转记录、支付页用
    public int cardId;         // 收费卡号，-1 表示无支付页
    public String companyName; // 客户公司
    public String visitTime;   // 上门时间
}
