package com.aldaza.bangwoba.callback;

/**
 * Each callback passes a message time, which FileLoadCallback puts on each event to say which
 * message it is about.
 */
public interface FileDownloadProgressListener {

    public void fileDownloadProgress(long time, long downloadSize, int progress);

    public void fileDownloadSuccess(long time, String fileUrl);

    public void fileDownloadFailed(long time, long downloadSize);
}
