/*
 * Holds four separate tallies for folders, photos, videos and data items as plain ints that start
 * at zero. Each setter stores its value exactly as given, with no range check and no link between
 * the four counts.
 */
package com.zendavel.qdk.qtshttp.photostation;

public class MediaCount {
    private int mFolderCount = 0;
    private int mPhotoCount = 0;
    private int mVideoCount = 0;
    private int mDataCount = 0;
    public int getFolderCount() {
        return mFolderCount;
    }
    public void setFolderCount(int mFolderCount) {
        this.mFolderCount = mFolderCount;
    }
    public int getPhotoCount() {
        return mPhotoCount;
    }
    public void setPhotoCount(int mPhotoCount) {
        this.mPhotoCount = mPhotoCount;
    }
    public int getVideoCount() {
        return mVideoCount;
    }
    public void setVideoCount(int mVideoCount) {
        this.mVideoCount = mVideoCount;
    }
    public int getDataCount() {
        return mDataCount;
    }
    public void setDataCount(int mDataCount) {
        this.mDataCount = mDataCount;
    }
}
