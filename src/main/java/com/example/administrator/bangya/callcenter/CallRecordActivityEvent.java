/*
 * Plain event holder: an eventType code from the constants below plus a file path and a seek
 * progress, each set through its setter and otherwise left at null or 0.
 */
package com.example.administrator.bangya.callcenter;

public class CallRecordActivityEvent {
        /**
         * Package-private codes 0 to 5 for eventType; since the field defaults to 0, an event with
         * no type set reads as GET_CALL_RECORD_DATA.
         */
        static final int GET_CALL_RECORD_DATA =0;
        static final int GET_CALL_RECORD_ERROR =1;
        static final int GET_RECORD_FILE_ERROR=2;
        static final int UPDATE_SEEK_PROGRESS=3;
        static final int DOWNLOAD_SUCCESS=4;
        static final int PLAY_ERROR=5;
    private int eventType;
    private String filePath;
    private int seekProgress;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSeekProgress() {
        return seekProgress;
    }

    public void setSeekProgress(int seekProgress) {
        this.seekProgress = seekProgress;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
