/*
 * Collects a parsed media listing as one list of strings per attribute, and every list setter
 * appends a value rather than replacing one. The i-th entry of each list belongs to the i-th item
 * only when the filler appends to every list once per item. The status string starts at "-1" and
 * is replaced on each set. The item count is a separate counter that callers raise and reset
 * themselves, never taken from a list size. Getters hand out the live lists, so a caller that
 * modifies a returned list changes this object, except that the four count getters may return a
 * fresh placeholder list instead.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

public class XMLGettersSettersListV2
{
    /**
     * Starts as "-1" until setStatus stores a value; unlike the lists it is replaced, not appended
     * to.
     */
    private String mStatus = "-1";
    /**
     * The four count lists are read through getters that substitute a one-element list of "0"
     * while the list is still empty, so callers always find an element at index 0.
     */
    private ArrayList<String> mFolderCount = new ArrayList<String>();
    private ArrayList<String> mPhotoCount = new ArrayList<String>();
    private ArrayList<String> mVideoCount = new ArrayList<String>();
    private ArrayList<String> mDataCount = new ArrayList<String>();

    /**
     * Per-item attribute lists. Each setter appends one value, so a list's size is the number of
     * calls to its setter, independent of the other lists and of mItemCount.
     */
    private ArrayList<String> mId = new ArrayList<String>();
    private ArrayList<String> mFileName = new ArrayList<String>();
    private ArrayList<String> mPictureTitle = new ArrayList<String>();
    private ArrayList<String> mComment = new ArrayList<String>();
    private ArrayList<String> mMime = new ArrayList<String>();
    private ArrayList<String> mFileSize = new ArrayList<String>();
    private ArrayList<String> mWidth = new ArrayList<String>();
    private ArrayList<String> mHeight = new ArrayList<String>();
    private ArrayList<String> mDuration = new ArrayList<String>();
    private ArrayList<String> mYearMonth = new ArrayList<String>();
    private ArrayList<String> mYearMonthDay = new ArrayList<String>();
    private ArrayList<String> mDateTime = new ArrayList<String>();

    /**
     * The two status lists hold per-item text, appended in call order like the rest.
     */
    private ArrayList<String> mItmeStatus = new ArrayList<String>();
    private ArrayList<String> mTranscodeStatus = new ArrayList<String>();

    private ArrayList<String> mDateCreated = new ArrayList<String>();
    private ArrayList<String> mDateModified = new ArrayList<String>();
    private ArrayList<String> mAddToDbTime = new ArrayList<String>();

    private ArrayList<String> mColorLevel = new ArrayList<String>();
    private ArrayList<String> mLongitude = new ArrayList<String>();
    private ArrayList<String> mLatitude = new ArrayList<String>();
    private ArrayList<String> mLocation = new ArrayList<String>();
    private ArrayList<String> mOrientation = new ArrayList<String>();
    private ArrayList<String> mProtectionStatus = new ArrayList<String>();

    private ArrayList<String> mLensInfo = new ArrayList<String>();
    private ArrayList<String> mAperture = new ArrayList<String>();
    private ArrayList<String> mExposure = new ArrayList<String>();
    private ArrayList<String> mISO = new ArrayList<String>();
    private ArrayList<String> mMaker = new ArrayList<String>();
    private ArrayList<String> mModel = new ArrayList<String>();
    private ArrayList<String> mFocalLength = new ArrayList<String>();
    private ArrayList<String> mWhiteBalance = new ArrayList<String>();
    private ArrayList<String> mFlashFiring = new ArrayList<String>();
    private ArrayList<String> mMeteringMode = new ArrayList<String>();

    private ArrayList<String> mPrefix = new ArrayList<String>();
    private ArrayList<String> mKeywords = new ArrayList<String>();
    private ArrayList<String> mRating = new ArrayList<String>();
    private ArrayList<String> mMediaType = new ArrayList<String>();
    private ArrayList<String> mUid = new ArrayList<String>();
    private ArrayList<String> mImportYearMonthDay = new ArrayList<String>();

    /**
     * The five resolution lists keep whatever text their setters receive; no conversion to a true
     * or false flag happens in this class.
     */
    private ArrayList<String> mV1080P = new ArrayList<String>();
    private ArrayList<String> mV720P = new ArrayList<String>();
    private ArrayList<String> mV480P = new ArrayList<String>();
    private ArrayList<String> mV360P = new ArrayList<String>();
    private ArrayList<String> mV240P = new ArrayList<String>();

    private ArrayList<String> mNew = new ArrayList<String>();

    private ArrayList<String> isScanned = new ArrayList<String>();

    private ArrayList<String> mDimension = new ArrayList<String>();

    private ArrayList<String> mRealPath = new ArrayList<String>();

    /**
     * Changed only through increaseItemCount and ResetItemCount, never from list sizes, so it can
     * differ from the length of any list.
     */
    private int mItemCount = 0;

    public int getItemCount()
    {
        return this.mItemCount;
    }
    /**
     * Returns the internal list itself, not a copy: adding to, removing from or clearing the
     * result changes what every later getter call sees.
     */
    public ArrayList<String> getMime()
    {
        return this.mMime;
    }

    public ArrayList<String> getDuration()
    {
        return this.mDuration;
    }
    /**
     * Appends rather than overwrites. If it is called for items 0 and 2 but skipped for item 1,
     * index 1 of mDuration holds item 2's value, so callers that read lists side by side must call
     * each setter once per item.
     */
    public void setDuration(String value)
    {
        this.mDuration.add(value);
    }

    public ArrayList<String> getItmeStatus()
    {
        return this.mItmeStatus;
    }
    public void setItmeStatus(String value)
    {
        this.mItmeStatus.add(value);
    }

    public ArrayList<String> getTranscodeStatus()
    {
        return this.mTranscodeStatus;
    }
    /**
     * Fills mTranscodeStatus; this class has no setTranscodeStatus, so callers must use this exact
     * name.
     */
    public void setmTranscodeStatus(String value)
    {
        this.mTranscodeStatus.add(value);
    }
    public ArrayList<String> getV1080P()
    {
        return this.mV1080P;
    }
    public void setV1080P(String value)
    {
        this.mV1080P.add(value);
    }
    public ArrayList<String> getV720P()
    {
        return this.mV720P;
    }
    public void setV720P(String value)
    {
        this.mV720P.add(value);
    }
    public ArrayList<String> getV480P()
    {
        return this.mV480P;
    }
    public void setV480P(String value)
    {
        this.mV480P.add(value);
    }
    public ArrayList<String> getV360P()
    {
        return this.mV360P;
    }
    public void setV360P(String value)
    {
        this.mV360P.add(value);
    }
    public ArrayList<String> getV240P()
    {
        return this.mV240P;
    }
    public void setV240P(String value)
    {
        this.mV240P.add(value);
    }

    /**
     * Reads the isScanned list, which setScanned appends to; the getter and field names differ.
     */
    public ArrayList<String> getScanned()
    {
        return this.isScanned;
    }
    public void setScanned(String value)
    {
        this.isScanned.add(value);
    }

    public ArrayList<String> getDimension()
    {
        return this.mDimension;
    }
    /**
     * Dimension text is stored separately from the width and height lists; setting one does not
     * fill the others.
     */
    public void setDimension(String value)
    {
        this.mDimension.add(value);
    }

    public void setMime(String value)
    {
        this.mMime.add(value);
    }

    //Photo metadata
    public ArrayList<String> getFileName()
    {
        return this.mFileName;
    }
    /**
     * A null value is added like any other, so a missing file name still occupies its index
     * instead of shifting later items.
     */
    public void setFileName(String value)
    {
        this.mFileName.add(value);
    }

    public ArrayList<String> getComment()
    {
        return this.mComment;
    }
    public void setComment(String value)
    {
        this.mComment.add(value);
    }

    public ArrayList<String> getFileSize()
    {
        return this.mFileSize;
    }
    public void setFileSize(String value)
    {
        this.mFileSize.add(value);
    }

    public ArrayList<String> getWidth()
    {
        return this.mWidth;
    }
    public void setWidth(String value)
    {
        this.mWidth.add(value);
    }

    public ArrayList<String> getHeight()
    {
        return this.mHeight;
    }
    public void setHeight(String value)
    {
        this.mHeight.add(value);
    }

    public ArrayList<String> getYearMonth()
    {
        return this.mYearMonth;
    }
    public void setYearMonth(String value)
    {
        this.mYearMonth.add(value);
    }

    public ArrayList<String> getYearMonthDay()
    {
        return this.mYearMonthDay;
    }
    public void setYearMonthDay(String value)
    {
        this.mYearMonthDay.add(value);
    }

    public ArrayList<String> getDateTime()
    {
        return this.mDateTime;
    }
    public void setDateTime(String value)
    {
        this.mDateTime.add(value);
    }

    public ArrayList<String> getAddToDbTime()
    {
        return this.mAddToDbTime;
    }
    public void setAddToDbTime(String value)
    {
        this.mAddToDbTime.add(value);
    }

    public ArrayList<String> getColorLevel()
    {
        return this.mColorLevel;
    }
    public void setColorLevel(String value)
    {
        this.mColorLevel.add(value);
    }

    public ArrayList<String> getLongitude()
    {
        return this.mLongitude;
    }
    /**
     * Coordinates are kept as text; no parsing or range check happens here, so a malformed number
     * is stored and returned unchanged.
     */
    public void setLongitude(String value)
    {
        this.mLongitude.add(value);
    }

    public ArrayList<String> getLatitude()
    {
        return this.mLatitude;
    }
    public void setLatitude(String value)
    {
        this.mLatitude.add(value);
    }

    public ArrayList<String> getLocation()
    {
        return this.mLocation;
    }
    public void setLocation(String value)
    {
        this.mLocation.add(value);
    }

    public ArrayList<String> getOrientation()
    {
        return this.mOrientation;
    }
    public void setOrientation(String value)
    {
        this.mOrientation.add(value);
    }

    public ArrayList<String> getProtectionStatus()
    {
        return this.mProtectionStatus;
    }
    public void setProtectionStatus(String value)
    {
        this.mProtectionStatus.add(value);
    }

    public ArrayList<String> getLensInfo()
    {
        return this.mLensInfo;
    }
    public void setLensInfo(String value)
    {
        this.mLensInfo.add(value);
    }

    public ArrayList<String> getAperture()
    {
        return this.mAperture;
    }
    public void setAperture(String value)
    {
        this.mAperture.add(value);
    }

    public ArrayList<String> getExposure()
    {
        return this.mExposure;
    }
    public void setExposure(String value)
    {
        this.mExposure.add(value);
    }

    public ArrayList<String> getISO()
    {
        return this.mISO;
    }
    public void setISO(String value)
    {
        this.mISO.add(value);
    }

    public ArrayList<String> getMaker()
    {
        return this.mMaker;
    }
    public void setMaker(String value)
    {
        this.mMaker.add(value);
    }

    public ArrayList<String> getModel()
    {
        return this.mModel;
    }
    public void setModel(String value)
    {
        this.mModel.add(value);
    }

    public ArrayList<String> getFocalLength()
    {
        return this.mFocalLength;
    }
    public void setFocalLength(String value)
    {
        this.mFocalLength.add(value);
    }

    public ArrayList<String> getWhiteBalance()
    {
        return this.mWhiteBalance;
    }
    public void setWhiteBalance(String value)
    {
        this.mWhiteBalance.add(value);
    }

    public ArrayList<String> getFlashFiring()
    {
        return this.mFlashFiring;
    }
    public void setFlashFiring(String value)
    {
        this.mFlashFiring.add(value);
    }

    public ArrayList<String> getMeteringMode()
    {
        return this.mMeteringMode;
    }
    public void setMeteringMode(String value)
    {
        this.mMeteringMode.add(value);
    }

    public ArrayList<String> getKeywords()
    {
        return this.mKeywords;
    }
    /**
     * Adds one string per call, so an item's keywords arrive as whatever single text the caller
     * passes; nothing splits it here.
     */
    public void setKeywords(String value)
    {
        this.mKeywords.add(value);
    }

    public ArrayList<String> getRating()
    {
        return this.mRating;
    }
    public void setRating(String value)
    {
        this.mRating.add(value);
    }

    public ArrayList<String> getImportYearMonthDay()
    {
        return this.mImportYearMonthDay;
    }
    public void setImportYearMonthDay(String value)
    {
        this.mImportYearMonthDay.add(value);
    }

    public ArrayList<String> getNew()
    {
        return this.mNew;
    }
    public void setNew(String value)
    {
        this.mNew.add(value);
    }

    /**
     * Adds one per call; at Integer.MAX_VALUE the next call wraps to a negative count, since int
     * addition does not check for overflow.
     */
    public void increaseItemCount()
    {
        this.mItemCount+=1;
    }
    /**
     * Resets only the counter; every list keeps its entries, so an instance reused for another
     * reply still returns the earlier values as well.
     */
    public void ResetItemCount()
    {
        this.mItemCount = 0;
    }

    public String getStatus()
    {
        return this.mStatus;
    }
    /**
     * Replaces the status outright; a null argument makes getStatus return null instead of the
     * "-1" default.
     */
    public void setStatus(String status)
    {
        this.mStatus = status;
    }

    public ArrayList<String> getId()
    {
        return this.mId;
    }
    /**
     * Appends one id; nothing prevents duplicates, so the same id passed twice yields two entries.
     */
    public void setId(String value)
    {
        this.mId.add(value);
    }

    public ArrayList<String> getPictureTitle()
    {
        return this.mPictureTitle;
    }
    public void setPictureTitle(String value)
    {
        this.mPictureTitle.add(value);
    }

    public ArrayList<String> getDateCreated()
    {
        return this.mDateCreated;
    }
    public void setDateCreated(String value)
    {
        this.mDateCreated.add(value);
    }


    public ArrayList<String> getDateModified()
    {
        return this.mDateModified;
    }
    public void setDateModified(String value)
    {
        this.mDateModified.add(value);
    }


    public ArrayList<String> getPrefix()
    {
        return this.mPrefix;
    }
    public void setPrefix(String value)
    {
        this.mPrefix.add(value);
    }


    public ArrayList<String> getMediaType()
    {
        return this.mMediaType;
    }
    public void setMediaType(String value)
    {
        this.mMediaType.add(value);
    }

    public ArrayList<String> getUid()
    {
        return this.mUid;
    }

    /**
     * Same contract as the other getters, returning the live mRealPath list.
     */
    public ArrayList<String> getRealPath() {return this.mRealPath;}
    public void setRealPath(String value)
    {
        this.mRealPath.add(value);
    }

    public void setUid(String value)
    {
        this.mUid.add(value);
    }

    /**
     * With no folder count appended yet, returns a new list holding "0" so get(0) never fails;
     * that list is detached, so anything added to it is lost. Once a value exists the live list is
     * returned, e.g. after setFolderCount("12") the result is the internal ["12"].
     */
    public ArrayList<String> getFolderCount()
    {
        if ( mFolderCount.size() == 0 )
        {
            // Built anew on each empty call, so two such calls return different objects.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("0");
            return arrayList;
        }
        else
            return mFolderCount;
    }
    /**
     * Appends, so after setFolderCount("3") then setFolderCount("5") the list is ["3", "5"] and
     * get(0) still reads "3".
     */
    public void setFolderCount(String value)
    {
        this.mFolderCount.add(value);
    }

    /**
     * Same fallback as getFolderCount: an empty mPhotoCount yields a new ["0"], otherwise the live
     * list.
     */
    public ArrayList<String> getPhotoCount()
    {
        if ( mPhotoCount.size() == 0 )
        {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("0");
            return arrayList;
        }
        else
            return mPhotoCount;
    }
    /**
     * Appends like setFolderCount; the first value stays at index 0.
     */
    public void setPhotoCount(String value)
    {
        this.mPhotoCount.add(value);
    }

    /**
     * Same empty-case fallback, applied to mVideoCount.
     */
    public ArrayList<String> getVideoCount()
    {
        if ( mVideoCount.size() == 0 )
        {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("0");
            return arrayList;
        }
        else
            return mVideoCount;
    }
    public void setVideoCount(String value)
    {
        this.mVideoCount.add(value);
    }

    /**
     * Same empty-case fallback for mDataCount; the detached ["0"] list only serves as a default
     * for reading.
     */
    public ArrayList<String> getDataCount()
    {
        if ( mDataCount.size() == 0 )
        {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("0");
            return arrayList;
        }
        else
            return mDataCount;
    }
    public void setDataCount(String value)
    {
        this.mDataCount.add(value);
    }

}
