/*
 * Tracks which byte ranges of a file are already stored in a temporary cache file, as a list of
 * inclusive begin/end sections persisted through CacheFileDBHelper. A build factory restores the
 * file record and sections from the database when the temporary file is still on disk, and
 * otherwise starts with an empty list. Callers ask getHttpRange for the next missing gap, record
 * fetched bytes with updateCacheFileSectionsInfo, and persist with updateToDatabase. Once a single
 * section spans the whole file, updateToDatabase renames the temporary file to the final name and
 * drops its records.
 */
package com.zendavel.TransferHttpServer.Common;

import android.database.sqlite.SQLiteDatabase;

import com.zendavel.TransferHttpServer.Database.CacheFileDBHelper;
import com.zendavel.TransferHttpServer.Database.CacheFileInfo;
import com.zendavel.TransferHttpServer.Database.CacheFileSectionsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequest;

public class RangeCacheFile {

	private SQLiteDatabase mDatabase = null;
	private CacheFileDBHelper mCacheFileDBHelper = null;
	private String mRedirectUrl = null;
	private String mCacheFileName = null;
	private CacheFileInfo mCacheFileInfo = null;
	/**
	 * Each entry is an inclusive byte range. The update methods keep entries ascending and merge
	 * those that touch or overlap, and getHttpRange depends on that order.
	 */
	private List<CacheFileSectionsInfo> mCacheFileSectionsInfoList = null;
	private HttpRange mHttpRequestRange = null;

	/**
	 * Returns null when any argument is missing or empty, or when the request line has no URI. The
	 * range from the request's Range header is kept for getRequestRange.
	 */
	public static RangeCacheFile build(SQLiteDatabase db,
			CacheFileDBHelper cacheFileDBHelper, HttpRequest request,
			String redirectUrl, String cacheFileName) {
		if (db == null || cacheFileDBHelper == null || request == null
				|| redirectUrl == null || redirectUrl.length() <= 0
				|| cacheFileName == null || cacheFileName.length() <= 0) {
			// invalid arguments
			return null;
		}

		if (request.getRequestLine().getUri() == null) {
			return null;
		}

		RangeCacheFile rangeCacheFile = new RangeCacheFile();

		rangeCacheFile.mDatabase = db;
		rangeCacheFile.mHttpRequestRange = HttpRange
				.getHttpRequestRange(request);
		rangeCacheFile.mCacheFileDBHelper = cacheFileDBHelper;
		rangeCacheFile.mRedirectUrl = redirectUrl;
		rangeCacheFile.mCacheFileName = cacheFileName;

		// The database record is keyed by the temporary file name, not by the final cache file
		// name.
		rangeCacheFile.mCacheFileInfo = cacheFileDBHelper.queryCacheFileInfo(
				db, CommFunc.getTempCacheFileName(rangeCacheFile
						.getCacheFileName()));

		// With no stored record, a new CacheFileInfo is named after the temporary file and the
		// section list starts empty below.
		if (rangeCacheFile.mCacheFileInfo == null) {
			rangeCacheFile.mCacheFileInfo = new CacheFileInfo();
			rangeCacheFile.mCacheFileInfo.setFileName(CommFunc
					.getTempCacheFileName(rangeCacheFile.getCacheFileName()));
		} else {

			// try to rebuild CacheFileSectionsInfo with database
			File tempCacheFile = new File(CommFunc
					.getTempCacheFileName(rangeCacheFile
							.getCacheFileName()));

			// Stored sections are used only while the temporary file still exists. A record
			// without the file, or a null section query, falls through to an empty list, so every
			// byte is fetched again.
			if (tempCacheFile.exists() && tempCacheFile.isFile()) {
				rangeCacheFile.mCacheFileSectionsInfoList = cacheFileDBHelper
						.queryCacheFileSectionsInfo(db,
								rangeCacheFile.mCacheFileInfo.getId());

				if (rangeCacheFile.mCacheFileSectionsInfoList != null) {
					rangeCacheFile.dumpCacheFileSectionsInfo();
					return rangeCacheFile;
				}
			}

		}

		rangeCacheFile.mCacheFileSectionsInfoList = new ArrayList<CacheFileSectionsInfo>();

		return rangeCacheFile;
	}

	/**
	 * Request-less variant. It returns null if getFileSize reports more than zero bytes for the
	 * final name, and otherwise mirrors the other build.
	 */
	public static RangeCacheFile build(SQLiteDatabase db,
			CacheFileDBHelper cacheFileDBHelper, String redirectUrl,
			String cacheFileName) {
		if (db == null || cacheFileDBHelper == null || redirectUrl == null
				|| redirectUrl.length() <= 0 || cacheFileName == null
				|| cacheFileName.length() <= 0) {
			// invalid arguments
			return null;
		}

		if (CommFunc.getFileSize(cacheFileName) > 0) {
			CommFunc.log(cacheFileName + " - cacheFile is existing !!!");
			return null;
		}

		RangeCacheFile rangeCacheFile = new RangeCacheFile();

		rangeCacheFile.mDatabase = db;
		// Open-ended range from byte 0. With HttpRange.getContentLength this covers the whole
		// file, e.g. 100 bytes for fileSize 100.
		rangeCacheFile.mHttpRequestRange = new HttpRange(0, -1);
		rangeCacheFile.mCacheFileDBHelper = cacheFileDBHelper;
		rangeCacheFile.mRedirectUrl = redirectUrl;
		rangeCacheFile.mCacheFileName = cacheFileName;

		rangeCacheFile.mCacheFileInfo = cacheFileDBHelper.queryCacheFileInfo(
				db, CommFunc.getTempCacheFileName(rangeCacheFile
						.getCacheFileName()));

		if (rangeCacheFile.mCacheFileInfo == null) {
			rangeCacheFile.mCacheFileInfo = new CacheFileInfo();
			rangeCacheFile.mCacheFileInfo.setFileName(CommFunc
					.getTempCacheFileName(rangeCacheFile.getCacheFileName()));
		} else {

			// try to rebuild CacheFileSectionsInfo with database
			File tempCacheFile = new File(CommFunc
					.getTempCacheFileName(rangeCacheFile
							.getCacheFileName()));

			if (tempCacheFile.exists() && tempCacheFile.isFile()) {
				rangeCacheFile.mCacheFileSectionsInfoList = cacheFileDBHelper
						.queryCacheFileSectionsInfo(db,
								rangeCacheFile.mCacheFileInfo.getId());

				if (rangeCacheFile.mCacheFileSectionsInfoList != null) {
					rangeCacheFile.dumpCacheFileSectionsInfo();
					return rangeCacheFile;
				}
			}

		}

		rangeCacheFile.mCacheFileSectionsInfoList = new ArrayList<CacheFileSectionsInfo>();

		return rangeCacheFile;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return mDatabase;
	}

	public CacheFileDBHelper getCacheFileDBHelper() {
		return mCacheFileDBHelper;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller alter this object's
	 * sections.
	 */
	public List<CacheFileSectionsInfo> getCacheFileSectionsInfoList() {
		return mCacheFileSectionsInfoList;
	}

	public HttpRange getRequestRange() {
		return mHttpRequestRange;
	}
	
	/**
	 * Finds the first uncached gap at or after offset and returns it as inclusive first/last
	 * positions. When nothing is missing after offset, it wraps to the file start. It returns null
	 * when one section covers 0..fileSize-1, so callers must handle null.
	 */
	public HttpRange getHttpRange(long offset) {
		HttpRange retRange = new HttpRange();
		
		long fileSize = this.mCacheFileInfo.getFileSize();
		int sectionNum = this.mCacheFileSectionsInfoList.size();
		long beginAddr = offset;

		// With a negative size or no sections, it returns an open range from offset (last -1), or
		// an empty HttpRange when offset is negative.
		if ( fileSize < 0 || sectionNum <= 0 ) {
			if (offset >= 0) {
				retRange.mFirstBytePos = beginAddr;
			}

			return retRange;
		}

		// An offset outside the file restarts the search at 0.
		if ( beginAddr < 0 || beginAddr >= fileSize ) {
			beginAddr = 0;
		}

		CacheFileSectionsInfo cacheFileSectionsInfo;
		
		boolean isFind = false;

		for ( int index=0; index<sectionNum; index++ ) {
			cacheFileSectionsInfo = this.mCacheFileSectionsInfoList.get(index);

			// Example: sections [10,19] and [30,39] with size 50. Offset 5 lies before the first
			// section, so the gap is 5..9.
			if ( beginAddr < cacheFileSectionsInfo.getBeginAddr() ) {
				retRange.mFirstBytePos = beginAddr;
				retRange.mLastBytePos = cacheFileSectionsInfo.getBeginAddr()-1;

				isFind = true;
				break;
			}
			else if ( beginAddr >= cacheFileSectionsInfo.getBeginAddr() && beginAddr <= cacheFileSectionsInfo.getEndAddr() ) {
				// Offset inside a section: the gap starts after it and ends before the next
				// section. In the same example, offset 15 gives 20..29.
				retRange.mFirstBytePos = cacheFileSectionsInfo.getEndAddr()+1;

				if ( (index+1) == sectionNum ) {
					// The last section reaches the file end, so the loop is left with isFind
					// false. The wrap-around below then overwrites retRange.
					if ( (cacheFileSectionsInfo.getEndAddr()+1) == fileSize ) {
						// cached up to the end of file, search again from the beginning
						break;
					}
					else {
						retRange.mLastBytePos = fileSize-1;
					}
				}
				else {
					cacheFileSectionsInfo = this.mCacheFileSectionsInfoList.get(index+1);
					retRange.mLastBytePos = cacheFileSectionsInfo.getBeginAddr()-1;
				}

				isFind = true;
				break;
			}
			else {
				// Offset lies past the final section: the gap runs to the file end, e.g. offset 45
				// gives 45..49. Earlier sections fall through to the next index.
				if ( (index+1) == sectionNum ) {
					retRange.mFirstBytePos = beginAddr;
					retRange.mLastBytePos = fileSize-1;

					isFind = true;
					break;
				}
			}
		}

		// Wrap-around: the first gap from byte 0 is taken. With sections [0,19] and [30,49], size
		// 50 and offset 40, the last section ends the file, so the result is 20..29.
		if ( isFind == false ) {
			cacheFileSectionsInfo = this.mCacheFileSectionsInfoList.get(0);

			if (cacheFileSectionsInfo.getBeginAddr() > 0) {
				retRange.mFirstBytePos = 0;
				retRange.mLastBytePos = cacheFileSectionsInfo.getBeginAddr()-1;
			}
			else {
				retRange.mFirstBytePos = cacheFileSectionsInfo.getEndAddr()+1;

				if ( 1 == sectionNum ) {
					if ( (cacheFileSectionsInfo.getEndAddr()+1) == fileSize ) {
						// A single section [0,fileSize-1] means the whole file is cached, so there
						// is no gap.
						retRange = null;
					}
					else {
						retRange.mLastBytePos = fileSize-1;
					}
				}
				else {
					cacheFileSectionsInfo = this.mCacheFileSectionsInfoList.get(1);
					retRange.mLastBytePos = cacheFileSectionsInfo.getBeginAddr()-1;
				}
			}
		}

		return retRange;	
	}

	/**
	 * getHttpRange treats a negative size as not yet known.
	 */
	public void setFileSize(long fileSize) {
		this.mCacheFileInfo.setFileSize(fileSize);
	}

	public long getFileSize() {
		return this.mCacheFileInfo.getFileSize();
	}

	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public String getCacheFileName() {
		return mCacheFileName;
	}

	/**
	 * Merges the inclusive bytes beginAddr..endAddr into the sections. A negative begin, or a
	 * begin after the end, is ignored. The first section that starts after beginAddr, or whose
	 * end+1 reaches it, receives the bytes.
	 */
	public void updateCacheFileSectionsInfo(long beginAddr, long endAddr) {
		if (beginAddr < 0 || beginAddr > endAddr) {
			return;
		}

		CacheFileSectionsInfo cacheFileSectionsInfo;
		int sectionNum = this.mCacheFileSectionsInfoList.size();

		for (int index = 0; index < sectionNum; index++) {
			cacheFileSectionsInfo = this.mCacheFileSectionsInfoList.get(index);

			if (beginAddr < cacheFileSectionsInfo.getBeginAddr()) {

				// Only a gap of at least one byte keeps the new range separate. With [10,19],
				// adding [0,8] inserts a new section, while adding [0,9] extends it to [0,19].
				if ((endAddr + 1) < cacheFileSectionsInfo.getBeginAddr()) {
					cacheFileSectionsInfo = new CacheFileSectionsInfo(
							beginAddr, endAddr);
					mCacheFileSectionsInfoList.add(index, cacheFileSectionsInfo);
					return;
				} else {
					cacheFileSectionsInfo.setBeginAddr(beginAddr);
				}

				updateEndAddrForCacheFileSectionsInfo(cacheFileSectionsInfo,
						sectionNum, index, endAddr);
				return;
			} else if (beginAddr <= (cacheFileSectionsInfo.getEndAddr() + 1)) {
				// A begin inside the section, or right after its end, extends it: [10,19] plus
				// [20,25] becomes [10,25].
				updateEndAddrForCacheFileSectionsInfo(cacheFileSectionsInfo,
						sectionNum, index, endAddr);
				return;
			}
		}

		// The range lies beyond every section, so appending it keeps the list ascending.
		cacheFileSectionsInfo = new CacheFileSectionsInfo(beginAddr, endAddr);
		mCacheFileSectionsInfoList.add(cacheFileSectionsInfo);
	}

	// extends the section's end and merges the following sections it now reaches
	private void updateEndAddrForCacheFileSectionsInfo(CacheFileSectionsInfo first,
			int totalSections, int index, long endAddr) {
		// Nothing changes when the new end is within the section already.
		if (endAddr <= first.getEndAddr()){
			return;
		}
		first.setEndAddr(endAddr);

		int nextIndex;
		CacheFileSectionsInfo next;
		int newTotalSections = totalSections;

		while (true) {
			nextIndex = index + 1;
			if (nextIndex == newTotalSections)
				return;

			next = mCacheFileSectionsInfoList.get(nextIndex);
			// Merging stops at the first following section that is separated by a gap of at least
			// one byte.
			if ((endAddr + 1) < next.getBeginAddr()) {
				return;
			}

			// Each reached section is removed. Because later entries shift down, nextIndex stays
			// index+1. If the removed section ends beyond endAddr, its end becomes the merged end.
			mCacheFileSectionsInfoList.remove(nextIndex);
			newTotalSections--;

			if (endAddr <= next.getEndAddr())
				break;
		}
		
		// Example: [0,9], [20,29] and [40,49] plus [5,25] gives [0,29] and [40,49].
		first.setEndAddr(next.getEndAddr());
	}

	/**
	 * Synchronized so that concurrent callers do not persist at the same time. A single section
	 * spanning 0..fileSize-1 marks the download complete. In that case the temporary file is
	 * renamed and both records for the id are deleted. Otherwise the file record and the full
	 * section list are written.
	 */
	public synchronized void updateToDatabase() {
		CommFunc.log("RangeCacheFile: updateToDatabase");

		if (mCacheFileSectionsInfoList.size() == 1) {
			CacheFileSectionsInfo cacheFileSectionsInfo = mCacheFileSectionsInfoList
					.get(0);
			if ((cacheFileSectionsInfo.getBeginAddr() == 0)
					&& ((cacheFileSectionsInfo.getEndAddr() + 1) == mCacheFileInfo
							.getFileSize())) {
				CommFunc.renameFile(
						CommFunc.getTempCacheFileName(this.getCacheFileName()),
						this.getCacheFileName());

				mCacheFileDBHelper.deleteCacheFileInfo(mDatabase,
						mCacheFileInfo.getId());

				mCacheFileDBHelper.deleteCacheFileSectionsInfo(mDatabase,
						mCacheFileInfo.getId());

				return;
			}
		}

		mCacheFileDBHelper.updateCacheFileInfo(mDatabase, mCacheFileInfo);
		mCacheFileDBHelper.updateCacheFileSectionsInfo(mDatabase,
				mCacheFileInfo.getId(), mCacheFileSectionsInfoList);
	}

	public void dumpCacheFileInfo() {

		CommFunc.log("dumpCacheFileInfo: start");
		CommFunc.log("id=" + mCacheFileInfo.getId());
		CommFunc.log("fileName=" + mCacheFileInfo.getFileName());
		CommFunc.log("fileSize=" + mCacheFileInfo.getFileSize());
		CommFunc.log("updateTime=" + mCacheFileInfo.getUpdateTime());
		CommFunc.log("dumpCacheFileInfo: stop");
	}

	/**
	 * Logs the section count, then each section's begin and end in list order.
	 */
	public void dumpCacheFileSectionsInfo() {
		CacheFileSectionsInfo cacheFileSectionsInfo;
		int tempCount = mCacheFileSectionsInfoList.size();

		CommFunc.log("dumpCacheFileSectionsInfo: start ( count="
				+ tempCount + " )");

		for (int index = 0; index < tempCount; index++) {
			cacheFileSectionsInfo = mCacheFileSectionsInfoList.get(index);

			CommFunc.log("beginAddr="
					+ cacheFileSectionsInfo.getBeginAddr()
					+ ", endAddr="
					+ cacheFileSectionsInfo.getEndAddr());
		}

		CommFunc.log("dumpCacheFileSectionsInfo: stop");
	}

	/**
	 * A null range is ignored, which matches the null that getHttpRange returns when the file is
	 * complete.
	 */
	public void dumpHttpRange(HttpRange r) {
		if (r == null) {
			return;
		}

		CommFunc.log("dumpHttpRange: start");
		CommFunc.log("firstBytePos=" + r.mFirstBytePos
				+ ", lastBytePos=" + r.mLastBytePos);
		CommFunc.log("dumpHttpRange: stop");
	}

}
