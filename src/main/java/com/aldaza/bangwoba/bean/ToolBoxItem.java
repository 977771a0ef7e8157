package com.aldaza.bangwoba.bean;

/**
 * One button of the chat tool box: icon, name, and whether it stays enabled while a transfer runs.
 */
public class ToolBoxItem {

    private int drawableId;//图标
    private String functionName;//功能名称
    private boolean enableTransfer;//是否可用

    public ToolBoxItem(int drawableId, String functionName, boolean enableTransfer) {
        this.drawableId = drawableId;
        this.functionName = functionName;
        this.enableTransfer = enableTransfer;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public boolean isEnableTransfer() {
        return enableTransfer;
    }
}
