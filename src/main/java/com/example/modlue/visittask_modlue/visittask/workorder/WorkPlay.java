package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 支付字段的值，随表单一起提交：state 为 "1" 时已支付，money 金额
 */
public class WorkPlay {
    public String state;
    public String money;
}
