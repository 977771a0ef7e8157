package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 星级字段的 extraData：type 为星星个数
 */
public class Xingxing {
    public String type;
}
