/*
 * Holds a parsed media list in column form: one list of strings per item field, where index i of
 * each list belongs to item i. It also keeps a single overall status string and an item counter
 * that the parser advances. Each item setter appends to its list instead of replacing a value, so
 * columns are built one item at a time and read back through getters that hand out the stored
 * lists themselves. This class does not keep the lists the same length; it only stores what it is
 * given, and padding is left to the code that fills it.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlMediaListResult
{
    /**
     * Starts at "-1", which the parser treats as unset: any status arriving while this value is
     * "-1" becomes the overall status.
     */
    private String mStatus = "-1";
    /**
     * Folder and video counts are stored as lists, but their getters return a single "0" when
     * nothing has been stored.
     */
    private ArrayList<String> mFolderCount = new ArrayList<String>();
    private ArrayList<String> mVideoCount = new ArrayList<String>();
    private ArrayList<String> mMediaType = new ArrayList<String>();
    /**
     * Number of items recorded so far. Only increaseItemCount changes it, and the setters do not,
     * so list sizes can differ from it until padding runs.
     */
    public int getItemCount() {
        return mItemCount;
    }

    private ArrayList<String> mId = new ArrayList<String>();
    private ArrayList<String> mFileName = new ArrayList<String>();
    private ArrayList<String> mPictureTitle = new ArrayList<String>();
    private ArrayList<String> mComment = new ArrayList<String>();
    private ArrayList<String> mMime = new ArrayList<String>();
    private ArrayList<String> mFileSize = new ArrayList<String>();
    private ArrayList<String> mWidth = new ArrayList<String>();
    private ArrayList<String> mHeight = new ArrayList<String>();
    private ArrayList<String> mDuration = new ArrayList<String>();

    private ArrayList<String> mDateCreated = new ArrayList<String>();
    private ArrayList<String> mDateModified = new ArrayList<String>();
    private ArrayList<String> mAddToDbTime = new ArrayList<String>();

    private ArrayList<String> mYearMonth = new ArrayList<String>();
    private ArrayList<String> mYearMonthDay = new ArrayList<String>();
    private ArrayList<String> mDateTime = new ArrayList<String>();

    /**
     * Per-item status values, kept apart from mStatus, which holds the overall status.
     */
    private ArrayList<String> mItmeStatus = new ArrayList<String>();
    /**
     * Filled only through setmTranscodeStatus.
     */
    private ArrayList<String> mTranscodeStatus = new ArrayList<String>();

    private ArrayList<String> mColorLevel = new ArrayList<String>();
    private ArrayList<String> mOrientation = new ArrayList<String>();
    private ArrayList<String> mMask = new ArrayList<String>();
    private ArrayList<String> mPrefix = new ArrayList<String>();
    private ArrayList<String> mKeywords = new ArrayList<String>();
    private ArrayList<String> mRating = new ArrayList<String>();
    private ArrayList<String> mUid = new ArrayList<String>();
    private ArrayList<String> mImportYearMonthDay = new ArrayList<String>();

    /**
     * One entry per item for each resolution; the parser pads missing entries with "0".
     */
    private ArrayList<String> mV1080P = new ArrayList<String>();
    private ArrayList<String> mV720P = new ArrayList<String>();
    private ArrayList<String> mV480P = new ArrayList<String>();
    private ArrayList<String> mV360P = new ArrayList<String>();
    private ArrayList<String> mV240P = new ArrayList<String>();

    private ArrayList<String> mNew = new ArrayList<String>();
    private ArrayList<String> mRealPath = new ArrayList<String>();

    /**
     * Compared against list sizes when padding. A new result starts at zero.
     */
    private int mItemCount = 0;
    /**
     * Getters return the stored list itself, so any change a caller makes to it shows up in this
     * result.
     */
    public ArrayList<String> getMime() {
        return mMime;
    }

    public ArrayList<String> getDuration() {
        return mDuration;
    }

    /**
     * Each item setter appends one entry to the end of its list. Calling one twice for the same
     * item leaves that column one entry ahead of the others.
     */
    public void setDuration( String theString )
    {
        mDuration.add(theString);
    }

    public ArrayList<String> getItmeStatus() {
        return mItmeStatus;
    }

    public void setItmeStatus( String theString )
    {
        mItmeStatus.add(theString);
    }

    public ArrayList<String> getTranscodeStatus() {
        return mTranscodeStatus;
    }

    public void setmTranscodeStatus( String theString )
    {
        mTranscodeStatus.add(theString);
    }

    public ArrayList<String> getV1080P() { return mV1080P; }

    public void setV1080P( String theString ) {
        mV1080P.add(theString);
    }

    public ArrayList<String> getV720P() {
        return mV720P;
    }

    public void setV720P( String theString ) {
        mV720P.add(theString);
    }

    public ArrayList<String> getV480P() {
        return mV480P;
    }

    public void setV480P( String theString ) {
        mV480P.add(theString);
    }

    public ArrayList<String> getV360P() {
        return mV360P;
    }

    public void setV360P( String theString ) {
        mV360P.add(theString);
    }

    public ArrayList<String> getV240P() {
        return mV240P;
    }

    public void setV240P( String theString ) {
        mV240P.add(theString);
    }

    public void setMime( String theString )
    {
        mMime.add(theString);
    }

    public ArrayList<String> getFileName() {
        return mFileName;
    }

    public void setFileName( String theString )
    {
        mFileName.add(theString);
    }

    public ArrayList<String> getComment() {
        return mComment;
    }

    public void setComment( String theString )
    {
        mComment.add(theString);
    }

    public ArrayList<String> getFileSize() {
        return mFileSize;
    }

    public void setFileSize( String theString )
    {
        mFileSize.add(theString);
    }

    public ArrayList<String> getWidth() {
        return mWidth;
    }

    public void setWidth( String theString )
    {
        mWidth.add(theString);
    }

    public ArrayList<String> getHeight() {
        return mHeight;
    }

    public void setHeight( String theString )
    {
        mHeight.add(theString);
    }

    public ArrayList<String> getYearMonth() {
        return mYearMonth;
    }

    public void setYearMonth( String theString )
    {
        mYearMonth.add(theString);
    }

    public ArrayList<String> getYearMonthDay() {
        return mYearMonthDay;
    }

    public void setYearMonthDay( String theString )
    {
        mYearMonthDay.add(theString);
    }

    public ArrayList<String> getDateTime() {
        return mDateTime;
    }

    public void setDateTime( String theString )
    {
        mDateTime.add(theString);
    }

    public ArrayList<String> getAddToDbTime() {
        return mAddToDbTime;
    }

    public void setAddToDbTime( String theString )
    {
        mAddToDbTime.add(theString);
    }

    public ArrayList<String> getColorLevel() {
        return mColorLevel;
    }

    public void setColorLevel( String theString )
    {
        mColorLevel.add(theString);
    }

    public ArrayList<String> getOrientation() {
        return mOrientation;
    }

    public void setOrientation( String theString )
    {
        mOrientation.add(theString);
    }

    public ArrayList<String> getMask() {
        return mMask;
    }

    public void setMask( String theString )
    {
        mMask.add(theString);
    }

    public ArrayList<String> getKeywords() {
        return mKeywords;
    }

    public void setKeywords( String theString )
    {
        mKeywords.add(theString);
    }

    public ArrayList<String> getRating() {
        return mRating;
    }

    public void setRating( String theString )
    {
        mRating.add(theString);
    }

    public ArrayList<String> getImportYearMonthDay() {
        return mImportYearMonthDay;
    }

    public void setImportYearMonthDay( String theString )
    {
        mImportYearMonthDay.add(theString);
    }

    public ArrayList<String> getNew() {
        return mNew;
    }

    public void setNew( String theString )
    {
        mNew.add(theString);
    }

    public ArrayList<String> getRealPath() {
        return mRealPath;
    }

    public void setRealPath( String theString )
    {
        mRealPath.add(theString);
    }

    /**
     * Raised once per finished item, before padding, since the padding compares each list's size
     * with this value.
     */
    public void increaseItemCount()
    {
        mItemCount++;
    }

    /**
     * Sets only the counter back to zero; entries already stored in the lists stay.
     */
    public void ResetItemCount()
    {
        mItemCount = 0;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * The only field that is replaced instead of appended, so the latest value wins.
     */
    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public ArrayList<String> getId() {
        return mId;
    }

    public void setId( String theString )
    {
        mId.add(theString);
    }

    public ArrayList<String> getPictureTitle() {
        return mPictureTitle;
    }

    public void setPictureTitle( String theString )
    {
        mPictureTitle.add(theString);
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

    public ArrayList<String> getPrefix() {
        return mPrefix;
    }

    public void setPrefix( String theString )
    {
        mPrefix.add(theString);
    }

    public ArrayList<String> getMediaType() {
        return mMediaType;
    }

    public void setMediaType( String theString )
    {
        mMediaType.add(theString);
    }

    public ArrayList<String> getUid() {
        return mUid;
    }

    public void setUid( String theString )
    {
        mUid.add(theString);
    }

    /**
     * When nothing is stored, returns a new one-element list holding "0" instead of the empty
     * field, so a caller can read index 0 without checking the size. That fallback list is new on
     * each call, and changes made to it are not kept.
     */
    public ArrayList<String> getFolderCount() {
        if( mFolderCount.size() == 0 )
        {
            ArrayList<String> theCount = new ArrayList<String>();
            theCount.add("0");
            return theCount;
        }
        return mFolderCount;
    }

    public void setFolderCount( String theString )
    {
        mFolderCount.add(theString);
    }

    /**
     * Same fallback as getFolderCount: an empty store yields a new list holding only "0".
     */
    public ArrayList<String> getVideoCount() {
        if( mVideoCount.size() == 0 )
        {
            ArrayList<String> theCount = new ArrayList<String>();
            theCount.add("0");
            return theCount;
        }
        return mVideoCount;
    }

    public void setVideoCount( String theString )
    {
        mVideoCount.add(theString);
    }
}
