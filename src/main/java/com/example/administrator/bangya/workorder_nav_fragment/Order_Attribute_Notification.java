package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * 工单属性信息
 */
public class Order_Attribute_Notification {
}
