package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 支付字段的值，随表单一起提交
 */
public class WorkPlay {
}
