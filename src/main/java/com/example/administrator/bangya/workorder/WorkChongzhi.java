package com.example.administrator.bangya.workorder;

/**
 * 工单筛选重置事件（WorkOrder_Shaixuan 发出，BlankFragment 接收）
 */
public class WorkChongzhi {
}
