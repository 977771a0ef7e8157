/*
 * Callback contract for a file upload's success, progress and failure, each naming the message by
 * a time value.
 */
package com.aldaza.bangwoba.callback;

public interface FileSendListener {

    //file发送成功
    public void fileUploadSuccess(String productName, long time, int identCode);

    //文件发送进度
    public void fileUploadProgress(long time, int progress);

    //文件发送失败的响应
    public void fileUploadFailed(String productName, long time);
}
