package com.zendavel.TransferHttpServer.Database;

/**
 * Record of a file being cached, keyed by its temp file name. -1 marks an id not yet stored and a
 * size not yet known.
 */
public class CacheFileInfo {
    private long mId = -1;
    private String mFileName = null;
    /**
     * -1 means unknown, which keeps it apart from an empty file of size 0.
     */
    private long mFileSize = -1;
    private int mUpdateTime = 0;    // seconds since the epoch

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * The temp file name, not the final cache name, is the key of the record.
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public int getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(int updateTime) {
        mUpdateTime = updateTime;
    }
}
