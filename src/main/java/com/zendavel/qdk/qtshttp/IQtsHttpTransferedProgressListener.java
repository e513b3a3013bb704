package com.zendavel.qdk.qtshttp;

/**
 * Told the running total of bytes moved while a file is downloaded from or uploaded to the NAS.
 */
public interface IQtsHttpTransferedProgressListener {
    /**
     * The count covers bytes already moved; the file size is not passed here.
     */
    void onProgress(long totalLength);
}
