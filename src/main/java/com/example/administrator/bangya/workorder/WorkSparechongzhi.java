package com.example.administrator.bangya.workorder;

/**
 * 备件筛选重置事件（WorkSpareShaixuan 发出，SpareFormActivity 接收）
 */
public class WorkSparechongzhi {
}
