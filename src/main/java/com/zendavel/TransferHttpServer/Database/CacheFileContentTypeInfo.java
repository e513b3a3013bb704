package com.zendavel.TransferHttpServer.Database;

/**
 * The content type the origin server gave for a cached file, keyed by its temp file name. The id
 * is -1 until the record is stored.
 */
public class CacheFileContentTypeInfo {
    private long mId = -1;
    private String mFileName = null;
    /**
     * The content type as the origin server sent it; null until set.
     */
    private String mFileContentType = null;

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
     * The temp file name (cache name plus TEMP_CACHE_FILE_SUFFIX) is the lookup key.
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileContentType() {
        return mFileContentType;
    }

    public void setFileContentType(String fileContentType) {
        mFileContentType = fileContentType;
    }
}
