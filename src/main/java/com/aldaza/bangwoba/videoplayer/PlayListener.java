/*
 * Callback through which DemoQSVideoView reports state and display-mode changes.
 */
package com.aldaza.bangwoba.videoplayer;

/**
 * 播放器回调：状态（DemoQSVideoView.STATE_*，5 为播放完成）、显示模式和其它事件
 */
public interface PlayListener {

    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int what, Integer... extra);
}
