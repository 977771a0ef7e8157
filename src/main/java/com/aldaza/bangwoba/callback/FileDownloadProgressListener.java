package com.aldaza.bangwoba.callback;

/**
 * Both callbacks pass a message time, which FileLoadCallback puts on each event to say which
 * message it is about.
 */
public interface FileDownloadProgressListener {

    public void fileDownloadProgress(long time, long downloadSize, int progress);

    public void fileDownloadSuccess(long time, String fileUrl);
}
