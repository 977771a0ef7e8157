package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 编码字段的值：code 编码，vrycode 验证结果（未验证时为 null）
 */
public class WorkCode {
    public String code;
    public String vrycode;
}
