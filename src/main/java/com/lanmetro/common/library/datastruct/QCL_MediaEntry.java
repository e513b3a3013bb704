/*
 * A Parcelable value holder for one media item's metadata, most of it kept as strings that default
 * to empty, with width and height defaulting to "0". It also carries five resolution flags, local
 * selection and position state, a play URL, and an optional quality list and quality-to-URL map.
 * An entry is built empty, copied field by field from another entry, or rebuilt from a Parcel by
 * the Parcel constructor. That constructor must read values in exactly the order and types that
 * writeToParcel writes them. The cached quality list and map sizes frame the variable-length part
 * of that stream.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Besides the getters and setters, the Parcel constructor, CREATOR and writeToParcel form the
 * Parcelable contract, so a new field needs a read, a write and a copy in three places.
 */
public class QCL_MediaEntry implements Parcelable {

	private String mId = "";
	private String mFileName = "";
	private String mPictureTitle = "";
	private String mComment = "";
	private String mMime = "";
	private String mFileSize = "";
	/**
	 * Width and height start as "0", not as the empty string the other string fields use, so a
	 * caller parsing them as numbers gets 0 on an entry that was never filled in.
	 */
	private String mWidth = "0";
	private String mHeight = "0";
	private String mDuration = "";
	private String mYearMonth = "";
	private String mYearMonthDay = "";
	private String mDateTime = "";
	private String mDateCreated = "";
	private String mDateModified  = "";
	private String mAddToDbTime = "";
	private String mColorLevel = "";
	private String mLongitude = "";
	private String mLatitude = "";
	private String mLocation = "";
	private String mOrientation = "";
	private String mProtectionStatus = "";
	private String mLensInfo = "";
	private String mAperture = "";
	private String mExposure = "";
	private String mISO = "";
	private String mMaker  = "";
	private String mModel = "";
	private String mFocalLength = "";
	private String mWhiteBalance  = "";
	private String mFlashFiring = "";
	private String mMeteringMode = "";
	private String mPrefix = "";
	private String mKeywords = "";
	private String mRating = "";
	private String mMediaType = "";
	private String mUid = "";
	private String mImportYearMonthDay = "";

	/**
	 * These flags start false and travel through a Parcel as ints, 1 for true and 0 for false.
	 */
	private boolean mV1080P;
	private boolean mV720P;
	private boolean mV480P;
	private boolean mV360P;
	private boolean mV240P;

	private String mNew = "";
	private String mAlbumCover = "";
	private String mFolderImage = "";
	private String mImageUrl = "";
	private String mImageloader_FileID = "";

	/**
	 * for local
	 */
	private volatile boolean mIsSelect = false;
	private boolean mIsLocalFile = false;
	private String mPath = "";
	/**
	 * A position of -1 marks an entry that has not been given a position yet; it is copied and
	 * parceled like any other value.
	 */
	private int mPos = -1;



	/**
	 * for Play URL
	 */
	private String mPlayUrl = "";
	/**
	 * These counts frame the variable-length part of the parcel stream: writeToParcel writes the
	 * count first and the Parcel constructor allocates and loops by it.
	 */
	private int mQualityListSize = 0;
	private int mQualityUrlMapSize = 0;
	/**
	 * Stays null until setQualityList or the Parcel constructor assigns it; with the count still
	 * 0, writeToParcel never reads the array, so a null list is written as zero items.
	 */
	private String[] mQualityList;
	/**
	 * Starts as an empty map, so the Parcel constructor can clear and fill it without creating a
	 * new one.
	 */
	private HashMap<String, String> mQualityUrlMap = new HashMap<String, String>();

	/**
	 * for local scan media.
	 */
	private boolean isScanned = true;
	private String mDimension = "";
	
	private String mRealPath = "";
	
	public int getPos() {
		return mPos;
	}

	public void setPos(int pos) {
		this.mPos = pos;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public void setLocalFile(boolean isLocal) {
		mIsLocalFile = isLocal;
	}

	public boolean isLocalFile() {
		return mIsLocalFile;
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public void setSelect(boolean mIsSelect) {
		this.mIsSelect = mIsSelect;
	}

	public String getAlbumCover() {
		return mAlbumCover;
	}

	public void setAlbumCover(String mAlbumCover) {
		this.mAlbumCover = mAlbumCover;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String mDuration) {
		this.mDuration = mDuration;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getPictureTitle() {
		return mPictureTitle;
	}

	public void setPictureTitle(String mPictureTitle) {
		this.mPictureTitle = mPictureTitle;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String mComment) {
		this.mComment = mComment;
	}

	public String getMime() {
		return mMime;
	}

	public void setMime(String mMime) {
		this.mMime = mMime;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public void setFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}

	public String getWidth() {
		return mWidth;
	}

	public void setWidth(String mWidth) {
		this.mWidth = mWidth;
	}

	public String getHeight() {
		return mHeight;
	}

	public void setHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getYearMonth() {
		return mYearMonth;
	}

	public void setYearMonth(String mYearMonth) {
		this.mYearMonth = mYearMonth;
	}

	public String getYearMonthDay() {
		return mYearMonthDay;
	}

	public void setYearMonthDay(String mYearMonthDay) {
		this.mYearMonthDay = mYearMonthDay;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}

	public String getDateCreated() {
		return mDateCreated;
	}

	public void setDateCreated(String mDateCreated) {
		this.mDateCreated = mDateCreated;
	}

	public String getDateModified() {
		return mDateModified;
	}

	public void setDateModified(String mDateModified) {
		this.mDateModified = mDateModified;
	}

	public String getAddToDbTime() {
		return mAddToDbTime;
	}

	public void setAddToDbTime(String mAddToDbTime) {
		this.mAddToDbTime = mAddToDbTime;
	}

	public String getColorLevel() {
		return mColorLevel;
	}

	public void setColorLevel(String mColorLevel) {
		this.mColorLevel = mColorLevel;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getOrientation() {
		return mOrientation;
	}

	public void setOrientation(String mOrientation) {
		this.mOrientation = mOrientation;
	}

	public String getProtectionStatus() {
		return mProtectionStatus;
	}

	public void setProtectionStatus(String mProtectionStatus) {
		this.mProtectionStatus = mProtectionStatus;
	}

	public String getLensInfo() {
		return mLensInfo;
	}

	public void setLensInfo(String mLensInfo) {
		this.mLensInfo = mLensInfo;
	}

	public String getAperture() {
		return mAperture;
	}

	public void setAperture(String mAperture) {
		this.mAperture = mAperture;
	}

	public String getExposure() {
		return mExposure;
	}

	public void setExposure(String mExposure) {
		this.mExposure = mExposure;
	}

	public String getISO() {
		return mISO;
	}

	public void setISO(String mISO) {
		this.mISO = mISO;
	}

	public String getMaker() {
		return mMaker;
	}

	public void setMaker(String mMaker) {
		this.mMaker = mMaker;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String mModel) {
		this.mModel = mModel;
	}

	public String getFocalLength() {
		return mFocalLength;
	}

	public void setFocalLength(String mFocalLength) {
		this.mFocalLength = mFocalLength;
	}

	public String getWhiteBalance() {
		return mWhiteBalance;
	}

	public void setWhiteBalance(String mWhiteBalance) {
		this.mWhiteBalance = mWhiteBalance;
	}

	public String getFlashFiring() {
		return mFlashFiring;
	}

	public void setFlashFiring(String mFlashFiring) {
		this.mFlashFiring = mFlashFiring;
	}

	public String getMeteringMode() {
		return mMeteringMode;
	}

	public void setMeteringMode(String mMeteringMode) {
		this.mMeteringMode = mMeteringMode;
	}

	public String getPrefix() {
		return mPrefix;
	}

	public void setPrefix(String mPrefix) {
		this.mPrefix = mPrefix;
	}

	public String getKeywords() {
		return mKeywords;
	}

	public void setKeywords(String mKeywords) {
		this.mKeywords = mKeywords;
	}

	public String getRating() {
		return mRating;
	}

	public void setRating(String mRating) {
		this.mRating = mRating;
	}

	public String getMediaType() {
		return mMediaType;
	}

	public void setMediaType(String mMediaType) {
		this.mMediaType = mMediaType;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String mUid) {
		this.mUid = mUid;
	}

	public String getImportYearMonthDay() {
		return mImportYearMonthDay;
	}

	public void setImportYearMonthDay(String mImportYearMonthDay) {
		this.mImportYearMonthDay = mImportYearMonthDay;
	}

	public boolean hasV1080P() {
		return mV1080P;
	}

	public void setV1080P(boolean mV1080P) {
		this.mV1080P = mV1080P;
	}

	public boolean hasV720P() {
		return mV720P;
	}

	public void setV720P(boolean mV720P) {
		this.mV720P = mV720P;
	}

	public boolean hasV480P() {
		return mV480P;
	}

	public void setV480P(boolean mV480P) {
		this.mV480P = mV480P;
	}

	public boolean hasV360P() {
		return mV360P;
	}

	public void setV360P(boolean mV360P) {
		this.mV360P = mV360P;
	}

	public boolean hasV240P() {
		return mV240P;
	}

	public void setV240P(boolean mV240P) {
		this.mV240P = mV240P;
	}

	public String getNew() {
		return mNew;
	}

	public void setNew(String mNew) {
		this.mNew = mNew;
	}

	public String getFolderImage() {
		return mFolderImage;
	}

	public void setFolderImage(String mFolderImage) {
		this.mFolderImage = mFolderImage;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getImageloader_FileID() {
		return mImageloader_FileID;
	}

	public void setImageloader_FileID(String mImageloader_FileID) {
		this.mImageloader_FileID = mImageloader_FileID;
	}

	public String getPlayUrl() {
		return mPlayUrl;
	}

	public void setPlayUrl(String mPlayUrl) {
		this.mPlayUrl = mPlayUrl;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it change this entry;
	 * writeToParcel recounts the map, so such changes are still written correctly.
	 */
	public HashMap<String, String> getQualityPlayUrlMap() {
		return mQualityUrlMap;
	}

	public void setQualityPlayUrlMap(HashMap<String, String> mQualityUrlMap) {
		this.mQualityUrlMap = mQualityUrlMap;
		// The size is cached when the map is set; writeToParcel refreshes it before writing. A
		// null map throws NullPointerException here.
		this.mQualityUrlMapSize = this.mQualityUrlMap.size();
	}

	/**
	 * Returns the stored array itself, which may be null on an entry that never had a list set.
	 */
	public String[] getQualityList() {
		return mQualityList;
	}

	/**
	 * The count is taken from the array at the moment it is set. A null argument throws
	 * NullPointerException on the next line. Later writes into the same array keep the count
	 * correct, because they cannot change its length.
	 */
	public void setQualityList(String[] qualityList) {
		this.mQualityList = qualityList;
		this.mQualityListSize = this.mQualityList.length;
	}

	public void setScanned(boolean isScanned) {
		this.isScanned = isScanned;
	}

	public boolean isScanned() {
		return isScanned;
	}

	public void setDimension(String dimension) {
		this.mDimension = dimension;
	}

	public String getDimension() {
		return this.mDimension;
	}
	
	public void setRealPath(String realPath) {
		this.mRealPath = realPath;
	}

	public String getRealPath() {
		return this.mRealPath;
	}
	
	/**
	 * Leaves every field at its initializer default.
	 */
	public QCL_MediaEntry() {
	}

	/**
	 * A null source returns right away and leaves the defaults from the field initializers.
	 * Strings and primitives are copied by value. The quality array and map are shared by
	 * reference. For example, after copying an entry whose map holds one pair, adding a second
	 * pair through either entry's getQualityPlayUrlMap shows up in both.
	 */
	public QCL_MediaEntry(QCL_MediaEntry entry) {
		if (entry == null) {
			return;
		}

		mId = entry.mId;
		mFileName = entry.mFileName;
		mPictureTitle = entry.mPictureTitle;
		mComment = entry.mComment;
		mMime = entry.mMime;
		mFileSize = entry.mFileSize;
		mWidth = entry.mWidth;
		mHeight = entry.mHeight;
		mDuration = entry.mDuration;
		mYearMonth = entry.mYearMonth;
		mYearMonthDay = entry.mYearMonthDay;
		mDateTime = entry.mDateTime;
		mDateCreated = entry.mDateCreated;
		mDateModified = entry.mDateModified;
		mAddToDbTime = entry.mAddToDbTime;
		mColorLevel = entry.mColorLevel;
		mLongitude = entry.mLongitude;
		mLatitude = entry.mLatitude;
		mLocation = entry.mLocation;
		mOrientation = entry.mOrientation;
		mProtectionStatus = entry.mProtectionStatus;
		mLensInfo = entry.mLensInfo;
		mAperture = entry.mAperture;
		mExposure = entry.mExposure;
		mISO = entry.mISO;
		mMaker = entry.mMaker;
		mModel = entry.mModel;
		mFocalLength = entry.mFocalLength;
		mWhiteBalance = entry.mWhiteBalance;
		mFlashFiring = entry.mFlashFiring;
		mMeteringMode = entry.mMeteringMode;
		mPrefix = entry.mPrefix;
		mKeywords = entry.mKeywords;
		mRating = entry.mRating;
		mMediaType = entry.mMediaType;
		mUid = entry.mUid;
		mImportYearMonthDay = entry.mImportYearMonthDay;
		mV1080P = entry.mV1080P;
		mV720P = entry.mV720P;
		mV480P = entry.mV480P;
		mV360P = entry.mV360P;
		mV240P = entry.mV240P;
		mNew = entry.mNew;
		mFolderImage = entry.mFolderImage;
		mImageUrl = entry.mImageUrl;
		mImageloader_FileID = entry.mImageloader_FileID;
		mAlbumCover = entry.mAlbumCover;
		mIsSelect = entry.mIsSelect;
		mIsLocalFile = entry.mIsLocalFile;
		mPath = entry.mPath;
		mPos = entry.mPos;

		mPlayUrl = entry.mPlayUrl;
		mQualityListSize = entry.mQualityListSize;
		mQualityList = entry.mQualityList;
		mQualityUrlMapSize = entry.mQualityUrlMapSize;
		mQualityUrlMap = entry.mQualityUrlMap;

		isScanned = entry.isScanned;
		mDimension = entry.mDimension;
		mRealPath = entry.mRealPath;
	}

	/**
	 * Reads values in the same order and with the same types writeToParcel writes them; a mismatch
	 * shifts every later read onto the wrong field.
	 */
	public QCL_MediaEntry(Parcel in) {
		mId = in.readString();
		mFileName = in.readString();
		mPictureTitle = in.readString();
		mComment = in.readString();
		mMime = in.readString();
		mFileSize = in.readString();
		mWidth = in.readString();
		mHeight = in.readString();
		mDuration = in.readString();
		mYearMonth = in.readString();
		mYearMonthDay = in.readString();
		mDateTime = in.readString();
		mDateCreated = in.readString();
		mDateModified = in.readString();
		mAddToDbTime = in.readString();
		mColorLevel = in.readString();
		mLongitude = in.readString();
		mLatitude = in.readString();
		mLocation = in.readString();
		mOrientation = in.readString();
		mProtectionStatus = in.readString();
		mLensInfo = in.readString();
		mAperture = in.readString();
		mExposure = in.readString();
		mISO = in.readString();
		mMaker = in.readString();
		mModel = in.readString();
		mFocalLength = in.readString();
		mWhiteBalance = in.readString();
		mFlashFiring = in.readString();
		mMeteringMode = in.readString();
		mPrefix = in.readString();
		mKeywords = in.readString();
		mRating = in.readString();
		mMediaType = in.readString();
		mUid = in.readString();
		mImportYearMonthDay = in.readString();

		// Only the int 1 reads as true; any other int, including 0, reads as false.
		mV1080P = (in.readInt() == 1) ? true : false;
		mV720P = (in.readInt() == 1) ? true : false;
		mV480P = (in.readInt() == 1) ? true : false;
		mV360P = (in.readInt() == 1) ? true : false;
		mV240P = (in.readInt() == 1) ? true : false;

		mNew = in.readString();
		mAlbumCover = in.readString();
		mFolderImage = in.readString();
		mImageUrl = in.readString();
		mImageloader_FileID = in.readString();

		// Selection and local-file state travel with the entry, so a receiver sees the same flags
		// the sender had.
		mIsSelect = (in.readInt() == 1) ? true : false;
		mIsLocalFile = (in.readInt() == 1) ? true : false;
		mPath = in.readString();
		// The position is a raw int, so -1 survives the round trip unchanged.
		mPos = in.readInt();

		mPlayUrl = in.readString();
		mQualityListSize = in.readInt();
		// The array is sized from the written count. A count of 0 gives an empty array, so an
		// entry sent with a null list comes back with a zero-length list instead of null.
		mQualityList = new String[mQualityListSize];
		for (int i = 0; i < mQualityListSize; i++) {
			String value = in.readString();
			mQualityList[i] = value;
		}

		mQualityUrlMapSize = in.readInt();
		// Clearing the map, which starts empty here, means it ends up holding only the pairs read
		// from the parcel. Pairs with the same key collapse to the last value read.
		mQualityUrlMap.clear();
		// Each pair is read as a key string followed by its value string, matching the write loop
		// in writeToParcel.
		for (int i = 0; i < mQualityUrlMapSize; i++) {
			String key = in.readString();
			String value = in.readString();
			mQualityUrlMap.put(key, value);
		}

		// The scanned flag, dimension and real path come last, after the variable-length quality
		// data, because that is where writeToParcel puts them.
		isScanned = (in.readInt() == 1) ? true : false;
		mDimension = in.readString();
		mRealPath = in.readString();
	}

	/**
	 * The Android runtime uses this static field to rebuild entries and to allocate typed arrays
	 * of them when unmarshalling.
	 */
	public static final Parcelable.Creator<QCL_MediaEntry> CREATOR = new Parcelable.Creator<QCL_MediaEntry>() {
		public QCL_MediaEntry createFromParcel(Parcel in) {
			return new QCL_MediaEntry(in);
		}

		// Returns an array of nulls of the requested size; the runtime fills it.
		public QCL_MediaEntry[] newArray(int size) {
			return new QCL_MediaEntry[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because only strings and ints are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mFileName);
		dest.writeString(mPictureTitle);
		dest.writeString(mComment);
		dest.writeString(mMime);
		dest.writeString(mFileSize);
		dest.writeString(mWidth);
		dest.writeString(mHeight);
		dest.writeString(mDuration);
		dest.writeString(mYearMonth);
		dest.writeString(mYearMonthDay);
		dest.writeString(mDateTime);
		dest.writeString(mDateCreated);
		dest.writeString(mDateModified);
		dest.writeString(mAddToDbTime);
		dest.writeString(mColorLevel);
		dest.writeString(mLongitude);
		dest.writeString(mLatitude);
		dest.writeString(mLocation);
		dest.writeString(mOrientation);
		dest.writeString(mProtectionStatus);
		dest.writeString(mLensInfo);
		dest.writeString(mAperture);
		dest.writeString(mExposure);
		dest.writeString(mISO);
		dest.writeString(mMaker);
		dest.writeString(mModel);
		dest.writeString(mFocalLength);
		dest.writeString(mWhiteBalance);
		dest.writeString(mFlashFiring);
		dest.writeString(mMeteringMode);
		dest.writeString(mPrefix);
		dest.writeString(mKeywords);
		dest.writeString(mRating);
		dest.writeString(mMediaType);
		dest.writeString(mUid);
		dest.writeString(mImportYearMonthDay);

		// Booleans are written as 1 or 0 so the reader's test against 1 restores them.
		dest.writeInt((mV1080P) ? 1 : 0);
		dest.writeInt((mV720P) ? 1 : 0);
		dest.writeInt((mV480P) ? 1 : 0);
		dest.writeInt((mV360P) ? 1 : 0);
		dest.writeInt((mV240P) ? 1 : 0);

		dest.writeString(mNew);
		dest.writeString(mAlbumCover);
		dest.writeString(mFolderImage);
		dest.writeString(mImageUrl);
		dest.writeString(mImageloader_FileID);

		dest.writeInt((mIsSelect) ? 1 : 0);
		dest.writeInt((mIsLocalFile) ? 1 : 0);
		dest.writeString(mPath);
		// The position is written as a plain int right after the path, matching the reader.
		dest.writeInt(mPos);

		dest.writeString(mPlayUrl);
		// The list is written as its count followed by one string per item. For example, a list of
		// "720p" and "1080p" writes 2, then "720p", then "1080p". The reader builds a two-element
		// array from these values.
		dest.writeInt(mQualityListSize);
		if (mQualityListSize > 0) {
			for (int i = 0; i < mQualityListSize; i++) {
				dest.writeString(mQualityList[i]);
			}
		}

		// The cached map size is refreshed from the map before it is written, so it equals the
		// number of pairs written below. HashMap
		// gives no fixed iteration order, but the reader puts the pairs back into a map, so the
		// order does not matter.
		mQualityUrlMapSize = mQualityUrlMap.size();
		// The map is written as a count followed by key and value strings, one pair at a time. For
		// example, a one-pair map writes 1, then the key, then its URL.
		dest.writeInt(mQualityUrlMapSize);
		if (mQualityUrlMapSize > 0) {
			Set<Map.Entry<String, String>> tmpSet = mQualityUrlMap.entrySet();
			for (Iterator<Map.Entry<String, String>> it = tmpSet.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				dest.writeString(entry.getKey());
				dest.writeString(entry.getValue());
			}
		}
		// These three values follow the map's pairs and must stay in this position to match the
		// reader.
		dest.writeInt((isScanned) ? 1 : 0);
		dest.writeString(mDimension);
		dest.writeString(mRealPath);

	}
}
