/*
 * Describes one row of the call detail screen. key, value and type are fixed at construction,
 * while the playback fields change as a recording row is played.
 */
package com.example.administrator.bangya.callcenter;

/**
 * 通话详情的一行：type 10 文本，20 电话，30 录音。录音行另有播放状态（1 播放，2 暂停，3 下载）、
 * 总时长和播放进度（毫秒）。
 */
public class CallRecordInfo {
    private String key;
    private String value;
    private int type;
    /**
     * Starts at 0, which matches none of the statuses listed above, until the player sets it.
     */
    private int playStatus;
    /**
     * Defaults to false, so a recording row is shown until something hides it.
     */
    private boolean hideRecord;
    private int duration;
    private int playProgress;

    public CallRecordInfo(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public boolean isHideRecord() {
        return hideRecord;
    }

    public void setHideRecord(boolean hideRecord) {
        this.hideRecord = hideRecord;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }
}
