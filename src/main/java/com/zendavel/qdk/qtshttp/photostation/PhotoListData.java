/*
 * Holds one media listing together with folder, photo, video and data counts that are stored
 * separately and never recomputed from the list. clear resets the counts to zero and empties the
 * list, setList appends single items, and set or setAllItem adopt another list by reference.
 */
package com.zendavel.qdk.qtshttp.photostation;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;

import java.util.ArrayList;

public class PhotoListData {

    public static final String TYPE_FOLDER = "folder";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    /**
     * Unlike the other type strings this one starts with a capital letter, so an exact comparison
     * against "data" does not match it.
     */
    public static final String TYPE_DATA = "Data";

    private int mFolderCount = 0;
    private int mPhotoCount = 0;
    private int mVideoCount = 0;
    private int mDataCount = 0;
    private ArrayList<QCL_MediaEntry> mList = new ArrayList<>();

    public void clear() {
        mFolderCount = 0;
        mPhotoCount = 0;
        mVideoCount = 0;
        mDataCount = 0;
        mList.clear();

    }

    /**
     * All counts, including the data count, are copied. The list is shared with src by
     * reference, not copied.
     */
    public void set(PhotoListData src) {
        setPhotoCount(src.getPhotoCount());
        setFolderCount(src.getFolderCount());
        setVideoCount(src.getVideoCount());
        setDataCount(src.getDataCount());
        setAllItem(src.getList());
    }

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

    public ArrayList<QCL_MediaEntry> getList() {
        return mList;
    }

    public void setList(QCL_MediaEntry item) {
        mList.add(item);
    }

    public void setAllItem(ArrayList<QCL_MediaEntry> src) {
        // Clearing first empties the previous list for anyone still holding it from getList. When
        // src is the current list itself, the list is left empty.
        this.mList.clear();
        this.mList = src;
    }
}
