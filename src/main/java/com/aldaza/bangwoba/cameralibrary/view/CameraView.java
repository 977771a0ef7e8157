package com.aldaza.bangwoba.cameralibrary.view;

import android.graphics.Bitmap;

/**
 * desc   : 摄像回调
 */

public interface CameraView {

    /**
     * 设置提示
     */
    void setTip(String tip);

    /**
     * 开启预览回调
     */
    void startPreviewCallback();

    /**
     * 处理对焦
     */
    boolean handlerFoucs(float x, float y);

    /**
     * 播放视频
     */
    void playVideo(Bitmap firstFrame, String url);

    /**
     * 停止视频
     */
    void stopVideo();

    /**
     * 选择按钮,保存或者再来一次
     */
    void confirmState(int type);

    /**
     * 显示拍照
     */
    void showPicture(Bitmap bitmap, boolean isVertical);

    /**
     * 重置按钮状态
     */
    void resetState(int type);
}
