/*
 * Keeps a parsed collection list as parallel string lists plus a status and an item count. Field
 * setters append to their list instead of replacing, and the parser's padding keeps the lists
 * aligned to the count. Getters hand out the lists themselves, not copies, so a caller's edits
 * change the stored result.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds one collection list reply as parallel string lists; index i of every list belongs to the
 * i-th FileItem. Setters append rather than replace.
 */
public class VSXmlCollectionResult
{
    /**
     * "-1" means no overall status has been read yet; item statuses after it are ignored.
     */
    private String mStatus = "-1";
    /**
     * Number of FileItem elements closed so far.
     */
    private int mDataCount = 0;
    /**
     * These 18 lists start empty, never null, so size checks against the item count work before
     * the first item closes.
     */
    private ArrayList<String> mIVideoAlbumId = new ArrayList<String>();
    private ArrayList<String> mCAlbumTitle = new ArrayList<String>();
    private ArrayList<String> mDateCreated = new ArrayList<String>();
    private ArrayList<String> mDateModified = new ArrayList<String>();
    private ArrayList<String> mAlbumType = new ArrayList<String>();
    private ArrayList<String> mIAlbumCover = new ArrayList<String>();
    private ArrayList<String> mInvalidFlag = new ArrayList<String>();
    private ArrayList<String> mProtectionStatus = new ArrayList<String>();
    private ArrayList<String> mOwner = new ArrayList<String>();
    private ArrayList<String> mExpiration = new ArrayList<String>();
    private ArrayList<String> mVideoCount = new ArrayList<String>();
    private ArrayList<String> mCoverWidth = new ArrayList<String>();
    private ArrayList<String> mCoverHeight = new ArrayList<String>();
    private ArrayList<String> mCoverCode = new ArrayList<String>();
    private ArrayList<String> mQts = new ArrayList<String>();
    private ArrayList<String> mShared = new ArrayList<String>();
    private ArrayList<String> mOpened = new ArrayList<String>();
    private ArrayList<String> mEditbyo = new ArrayList<String>();

    /**
     * Returns "-1" when no status tag was read.
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Unlike the field setters, this replaces the value instead of appending.
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getDataCount() {
        return mDataCount;
    }

    /**
     * Called once per closed FileItem; this count, not any list size, is the item count.
     */
    public void increaseDataCount()
    {
        mDataCount++;
    }

    /**
     * Returns the live list; adding to it directly would put it out of step with the item count.
     */
    public ArrayList<String> getiVideoAlbumId() {
        return mIVideoAlbumId;
    }

    /**
     * Appends, so calling it twice for one item leaves this list one entry ahead of the others.
     */
    public void setiVideoAlbumId( String theString )
    {
        mIVideoAlbumId.add(theString);
    }

    public ArrayList<String> getcAlbumTitle() {
        return mCAlbumTitle;
    }

    public void setcAlbumTitle( String theString )
    {
        mCAlbumTitle.add(theString);
    }

    public ArrayList<String> getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated( String theString )
    {
        mDateCreated.add(theString);
    }

    public ArrayList<String> getDateModified() {
        return mDateModified;
    }

    public void setDateModified( String theString )
    {
        mDateModified.add(theString);
    }

    public ArrayList<String> getAlbumType() {
        return mAlbumType;
    }

    public void setAlbumType( String theString )
    {
        mAlbumType.add(theString);
    }

    public ArrayList<String> getiAlbumCover() {
        return mIAlbumCover;
    }

    public void setiAlbumCover( String theString )
    {
        mIAlbumCover.add(theString);
    }

    public ArrayList<String> getInvalidFlag() {
        return mInvalidFlag;
    }

    public void setInvalidFlag( String theString )
    {
        mInvalidFlag.add(theString);
    }

    public ArrayList<String> getProtectionStatus() {
        return mProtectionStatus;
    }

    public void setProtectionStatus( String theString )
    {
        mProtectionStatus.add(theString);
    }

    public ArrayList<String> getOwner() {
        return mOwner;
    }

    public void setOwner( String theString )
    {
        mOwner.add(theString);
    }

    public ArrayList<String> getExpiration() {
        return mExpiration;
    }

    public void setExpiration( String theString )
    {
        mExpiration.add(theString);
    }

    public ArrayList<String> getVideoCount() {
        return mVideoCount;
    }

    public void setVideoCount( String theString )
    {
        // Video counts stay strings here; parsing them to numbers is left to the reader, and ""
        // marks an item without the tag.
        mVideoCount.add(theString);
    }

    public ArrayList<String> getCoverWidth() {
        return mCoverWidth;
    }

    public void setCoverWidth( String theString )
    {
        mCoverWidth.add(theString);
    }

    public ArrayList<String> getCoverHeight() {
        return mCoverHeight;
    }

    public void setCoverHeight( String theString )
    {
        // Cover dimensions are strings as well, with "" for an item that lacked them.
        mCoverHeight.add(theString);
    }

    public ArrayList<String> getCoverCode() {
        return mCoverCode;
    }

    public void setCoverCode( String theString )
    {
        mCoverCode.add(theString);
    }

    public ArrayList<String> getQts() {
        return mQts;
    }

    public void setQts( String theString )
    {
        mQts.add(theString);
    }

    public ArrayList<String> getShared() {
        return mShared;
    }

    public void setShared( String theString )
    {
        mShared.add(theString);
    }

    public ArrayList<String> getOpened() {
        return mOpened;
    }

    public void setOpened( String theString )
    {
        mOpened.add(theString);
    }

    public ArrayList<String> getEditbyo() {
        return mEditbyo;
    }

    public void setEditbyo( String theString )
    {
        // Like every field setter here, this adds one entry per call; the parser's padding adds ""
        // for items without this tag.
        mEditbyo.add(theString);
    }
}
