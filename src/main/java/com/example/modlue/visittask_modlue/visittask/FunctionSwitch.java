package com.example.modlue.visittask_modlue.visittask;

/**
 * 功能开关：doorTask 上门任务，remoteAssistance 远程协助；null 或 "0" 为关闭
 */
public class FunctionSwitch {
    public String doorTask;
    public String remoteAssistance;
}
