/*
 * Fills the missing sections of a second cached file in the background, with no client reading it.
 * build creates a RangeCacheFile for the given URL and cache name and opens its temp file. run
 * repeatedly asks RangeCacheFile for the next missing range, downloads it over a new connection
 * into the temp file and records it as a cached section. This continues until no range is missing,
 * a connection cannot be made, or the thread is stopped. onClientDisconnected stops the work,
 * closes the file, records any partial section and saves section data to the database.
 */
package com.zendavel.TransferHttpServer.Thread;

import android.database.sqlite.SQLiteDatabase;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.HttpRange;
import com.zendavel.TransferHttpServer.Common.RangeCacheFile;
import com.zendavel.TransferHttpServer.Database.CacheFileDBHelper;
import com.zendavel.TransferHttpServer.RequestHandler.BaseHttpRequestHandler;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;

public class PredownloadRangeFileThread extends Thread implements TransferHttpServer.OnClientDisconnectedListener
{
	private RangeCacheFile mRangeCacheFile = null;
	private RandomAccessFile mRandomAccessFile = null;
	
	private HttpRange mCurHttpRange = null;
	
	private InputStream mInputStream = null;
	
	private long mFileOffset = 0L;
	private long mDownloadedSize = 0L;
	
	private boolean mIsClosed = false;
	
	private String mServerId = "";
	
	public static PredownloadRangeFileThread build(SQLiteDatabase sqLiteDatabase, CacheFileDBHelper cacheFileDBHelper, String predownloadUrl, String predownloadCacheFile, String serverId)
	{
		// Returns null without opening a file when the cache record cannot be built.
		RangeCacheFile rangeCacheFile = RangeCacheFile.build(sqLiteDatabase, cacheFileDBHelper, predownloadUrl, predownloadCacheFile);
		
		if(rangeCacheFile == null)
			return null;
		
		RandomAccessFile randomAccessFile = null;
		try
		{
			// A failure to open the file returns null directly from each catch block.
			randomAccessFile = new RandomAccessFile(CommFunc.getTempCacheFileName(rangeCacheFile.getCacheFileName()), "rws");
		}
		catch (FileNotFoundException e)
		{
			CommFunc.log("PredownloadRangeFileThread - fail to open RandomAccessFile !!!");
			
			e.printStackTrace();
			return null;
		}
		catch (IllegalArgumentException e)
		{
			CommFunc.log("PredownloadRangeFileThread - fail to open RandomAccessFile !!!");
			
			e.printStackTrace();
			return null;
		}
		
		PredownloadRangeFileThread predownloadRangeFileThread = new PredownloadRangeFileThread();
		
		predownloadRangeFileThread.mRangeCacheFile = rangeCacheFile;
		predownloadRangeFileThread.mRandomAccessFile = randomAccessFile;
		
		predownloadRangeFileThread.mServerId = serverId;
		
		return predownloadRangeFileThread;
	}
	
	@Override
	public void run()
	{
		CommFunc.log("PredownloadRangeFileThread - start");
		
		try
		{
			byte[] buf = new byte[2048];
			
			int readlen = 0;
			
			do
			{
				// Starting from the requested first byte, RangeCacheFile yields the next gap; null
				// means the file is complete and ends the loop.
				mCurHttpRange = mRangeCacheFile.getHttpRange(mRangeCacheFile.getRequestRange().mFirstBytePos);
				
				if(mCurHttpRange == null)
					break;
				
				
				URLConnection urlConn = BaseHttpRequestHandler.createURLConnection(mRangeCacheFile.getRedirectUrl(), null, mCurHttpRange, mServerId);
				if(urlConn == null)
					break;
				
				mInputStream = urlConn.getInputStream();
				
				// A size of zero or less means the size is not known yet, so the first response
				// supplies it from its headers or its Content-Length.
				if(mRangeCacheFile.getFileSize() <= 0)
				{
					mRangeCacheFile.setFileSize(BaseHttpRequestHandler.getContentLengthFromURLConnection(urlConn, urlConn.getContentLength()));
					
					mRangeCacheFile.dumpCacheFileInfo();
				}
				
				// A negative first byte position clamps to zero, so writes begin at the start of
				// the file.
				mFileOffset = (mCurHttpRange.mFirstBytePos <= 0)?0:mCurHttpRange.mFirstBytePos;
				
				mDownloadedSize = 0;
				
				CommFunc.log("PredownloadRangeFileThread - start to range download");
				
				while(!mIsClosed && !isInterrupted())
				{
					readlen = mInputStream.read(buf);
					
					// No lock or progress update is used here, since no reader shares this
					// RandomAccessFile.
					if(readlen > 0 && (!mIsClosed) && (!isInterrupted()))
					{
						mRandomAccessFile.seek(mFileOffset + mDownloadedSize);
						mRandomAccessFile.write(buf, 0, readlen);
						
						mDownloadedSize += readlen;
					}
					else
						break;
				}
				
				// On a stop, the partial range is recorded by the finally block rather than here.
				if(mIsClosed
						|| isInterrupted()
					)
					break;
				
				CommFunc.log("PredownloadRangeFileThread - updatePredownloadingCacheFileSectionsInfo: finish to range download");
				
				// Records the finished range so that the next getHttpRange call skips it; an
				// offset of 0 with 2048 bytes records section 0..2047.
				updatePredownloadingCacheFileSectionsInfo();
				
				CommFunc.log("PredownloadRangeFileThread - next range download");
			}while(!mIsClosed && !isInterrupted() && (mCurHttpRange != null));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			CommFunc.log("PredownloadRangeFileThread - updatePredownloadingCacheFileSectionsInfo: finally");
			
			updatePredownloadingCacheFileSectionsInfo();
		}
		
		CommFunc.log("PredownloadRangeFileThread - stop");
	}
	
	/**
	 * Synchronized because run and onClientDisconnected both call it; resetting both values to -1
	 * keeps a span from being recorded twice.
	 */
	private synchronized void updatePredownloadingCacheFileSectionsInfo()
	{
		if(mFileOffset >= 0 && mDownloadedSize > 0)
		{
			CommFunc.log("updatePredownloadingCacheFileSectionsInfo - before");
			
			CommFunc.log("Download: beginAddr=" + mFileOffset + " endAddr=" + (mFileOffset + mDownloadedSize - 1));
			
			mRangeCacheFile.dumpCacheFileSectionsInfo();
			
			mRangeCacheFile.updateCacheFileSectionsInfo(mFileOffset, mFileOffset + mDownloadedSize - 1);
			
			mFileOffset = -1;
			mDownloadedSize = -1;
			
			CommFunc.log("updatePredownloadingCacheFileSectionsInfo - after");
			
			mRangeCacheFile.dumpCacheFileSectionsInfo();
		}
	}
	
	@Override
	public synchronized void onClientDisconnected()
	{
		if(mIsClosed)
			return;
		
		CommFunc.log("PredownloadRangeFileThread - onClientDisconnected - start");
		
		this.interrupt();
		
		try
		{
			if(mInputStream != null)
				mInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// Once the file is closed, any later write in run throws, which ends the loop through
			// the IOException handler.
			if(mRandomAccessFile != null)
				mRandomAccessFile.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		CommFunc.log("PredownloadRangeFileThread - updatePredownloadingCacheFileSectionsInfo: onClientDisconnected");
		
		updatePredownloadingCacheFileSectionsInfo();
		
		// Saves the section list to the database so the recorded sections are kept after this
		// thread stops.
		mRangeCacheFile.updateToDatabase();
		
		CommFunc.log("PredownloadRangeFileThread - onClientDisconnected - stop");
		
		mIsClosed = true;
	}
}
