/*
 * Interface with one no-argument void callback.
 */
package com.aldaza.bangwoba.callback;

public interface OnChatBoxShowListener {

    /**
     * 表情和附件输入框显示的回调
     */
    void chatBoxShow();
}
