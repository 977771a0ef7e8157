package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单物品提交结果（EventBus 事件）：eventType 1 网络异常，2 成功，3 服务器返回错误；eventString 提示文字
 */
public class WorkorderGoodsEvent {
    public int eventType;
    public String eventString;
}
