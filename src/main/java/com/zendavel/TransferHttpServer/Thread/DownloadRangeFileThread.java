/*
 * Serves a byte range of a file that is cached in sections. Missing pieces are fetched from
 * upstream into a shared temporary file while a DownloadFileInputStream streams the requested
 * range to the client. build sets the reader's start to the request's first byte and credits bytes
 * that are already cached. run downloads the current missing range, records it as a cached section
 * in RangeCacheFile, asks for the next missing range, opens a new connection for it and repeats;
 * when no gap remains it starts a PredownloadRangeFileThread for another URL. onClientDisconnected
 * stops the work, records the partial section, saves section data and stops any predownload it
 * started.
 */
package com.zendavel.TransferHttpServer.Thread;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.HttpRange;
import com.zendavel.TransferHttpServer.Common.RangeCacheFile;
import com.zendavel.TransferHttpServer.Database.CacheFileSectionsInfo;
import com.zendavel.TransferHttpServer.InputStream.DownloadFileInputStream;
import com.zendavel.TransferHttpServer.RequestHandler.BaseHttpRequestHandler;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.protocol.HttpContext;

public class DownloadRangeFileThread extends Thread implements TransferHttpServer.OnClientDisconnectedListener
{
	private HttpContext mHttpContext = null;
	private InputStream mInputStream = null;
	
	private RangeCacheFile mRangeCacheFile = null;
	private HttpRange mCurHttpRange = null;
	
	private RandomAccessFile mRandomAccessFile = null;
	private ReentrantLock mReentrantLock = null;
	
	private DownloadFileInputStream mDownloadFileInputStream = null;
	
	/**
	 * mFileOffset is the absolute file position where the current range began, and mDownloadedSize
	 * counts bytes written since then; both become -1 once the section is recorded.
	 */
	private long mFileOffset = 0L;
	private long mDownloadedSize = 0L;
	
	private boolean mIsClosed = false;
	
	/**
	 * These describe the follow-up predownload, which is used only after every gap in this file is
	 * filled.
	 */
	private String mPredownloadUrl = null;
	private String mPredownloadCacheFile = null;
	private PredownloadRangeFileThread mPredownloadRangeFileThread = null;
	
	private String mServerId = "";
	
	public static DownloadRangeFileThread build(HttpContext httpContext
			, InputStream inputStream
			, RangeCacheFile rangeCacheFile
			, HttpRange curHttpRange
			, String predownloadUrl
			, String predownloadCacheFile
			, String serverId
			)
	{
		if(inputStream == null
				|| rangeCacheFile == null
				|| curHttpRange == null)
			return null;
		
		RandomAccessFile randomAccessFile = null;
		try
		{
			// Opened with "rws" so that written bytes are on disk for the reader of the same file.
			randomAccessFile = new RandomAccessFile(CommFunc.getTempCacheFileName(rangeCacheFile.getCacheFileName()), "rws");
		}
		catch (FileNotFoundException e)
		{
			CommFunc.log("DownloadRangeFileThread - fail to open RandomAccessFile !!!");
			
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			CommFunc.log("DownloadRangeFileThread - fail to open RandomAccessFile !!!");
			
			e.printStackTrace();
		}
		
		if(randomAccessFile == null)
			return null;
		
		ReentrantLock reentrantLock = new ReentrantLock();
		
		HttpRange requestHttpRange = rangeCacheFile.getRequestRange();
		
		// The reader covers the client's requested range, resolved against the total file size,
		// and shares the lock with run's writes.
		DownloadFileInputStream downloadFileInputStream = DownloadFileInputStream.build(randomAccessFile
																, requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize())
																, requestHttpRange.getContentLength(rangeCacheFile.getFileSize())
																, reentrantLock
																);
		
		if(downloadFileInputStream == null)
		{
			if(randomAccessFile != null)
			{
				try
				{
					randomAccessFile.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		// When the current missing range begins at or after the requested start, everything
		// between the two is already cached. For a request starting at 1000 and a missing range at
		// 1500, the reader can use 500 bytes at once.
		if(curHttpRange.mFirstBytePos >= requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize()))
		{
			CommFunc.log("updateDownloadSize: " + (curHttpRange.mFirstBytePos - requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize())));
			downloadFileInputStream.updateDownloadedSize(curHttpRange.mFirstBytePos - requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize()));
		}
		else if(requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize()) > 0)
		{
			// the cached section holding the first requested byte is already available
			Iterable<CacheFileSectionsInfo> allCacheFileSectionsInfoList = rangeCacheFile.getCacheFileSectionsInfoList();
			for(CacheFileSectionsInfo csInfo : allCacheFileSectionsInfoList)
			{
				// A section containing the requested start gives the readable count up to its
				// inclusive end. Section 800..1999 with a request starting at 1000 gives 1999 -
				// 1000 + 1 = 1000 bytes.
				if(csInfo.getBeginAddr() <= requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize())
					&& requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize()) <= csInfo.getEndAddr())
				{
					CommFunc.log("updateDownloadSize: " + (csInfo.getEndAddr() - requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize()) + 1));
					downloadFileInputStream.updateDownloadedSize(csInfo.getEndAddr() - requestHttpRange.getFistBytePos(rangeCacheFile.getFileSize()) + 1);
					break;
				}
			}
		}
		
		DownloadRangeFileThread downloadRangeFileThread = new DownloadRangeFileThread();
		
		downloadRangeFileThread.mHttpContext = httpContext;
		downloadRangeFileThread.mInputStream = inputStream;
		downloadRangeFileThread.mRangeCacheFile = rangeCacheFile;
		downloadRangeFileThread.mCurHttpRange = curHttpRange;
		
		downloadRangeFileThread.mRandomAccessFile = randomAccessFile;
		downloadRangeFileThread.mReentrantLock = reentrantLock;
		
		downloadRangeFileThread.mDownloadFileInputStream = downloadFileInputStream;
		downloadRangeFileThread.mPredownloadUrl = predownloadUrl;
		downloadRangeFileThread.mPredownloadCacheFile = predownloadCacheFile;
		
		downloadRangeFileThread.mServerId = serverId;
		
		return downloadRangeFileThread;
	}
	
	@Override
	public void run()
	{
		CommFunc.log("DownloadRangeFileThread - start");
		
		try
		{
			byte[] buf = new byte[2048];
			
			int readlen = 0;
			
			// This is the reader's start offset. Progress is reported relative to it, because
			// downloaded ranges may begin before it.
			long requestBeginIdx = mDownloadFileInputStream.getFileOffset();
			
			do
			{
				// A negative first byte position is clamped to zero.
				mFileOffset = (mCurHttpRange.mFirstBytePos <= 0)?0:mCurHttpRange.mFirstBytePos;
				
				mDownloadedSize = 0;
				
				CommFunc.log("DownloadRangeFileThread - start to range download");
				
				while(!mIsClosed && !isInterrupted())
				{
					readlen = mInputStream.read(buf);
					
					if(readlen > 0 && (!mIsClosed) && (!isInterrupted()) && (!mDownloadFileInputStream.isClosed()))
					{
						mReentrantLock.lock();
						try
						{
							// The write position is absolute: range start plus the bytes written
							// so far in this range.
							mRandomAccessFile.seek(mFileOffset + mDownloadedSize);
							mRandomAccessFile.write(buf, 0, readlen);
						}
						finally
						{
							mReentrantLock.unlock();
						}
						
						mDownloadedSize += readlen;
						
						// Bytes written below requestBeginIdx are not counted. With a range
						// starting at 900 and a request at 1000, after 300 bytes the reader gets
						// 1200 - 1000 = 200.
						if((mFileOffset + mDownloadedSize) > requestBeginIdx)
							mDownloadFileInputStream.updateDownloadedSize(mFileOffset + mDownloadedSize - requestBeginIdx);
					}
					else
						break;
				}
				
				// When stopped or when the reader is closed, the section is not updated here; the
				// finally block records it instead.
				if(mIsClosed
						|| isInterrupted()
						|| mDownloadFileInputStream.isClosed()
					)
					break;
				
				
				CommFunc.log("DownloadRangeFileThread - updateDownloadingCacheFileSectionsInfo: finish to range download");
				
				updateDownloadingCacheFileSectionsInfo();
				
				// This is the next missing range at or after the requested start; null means
				// nothing is missing up to the end of the file.
				mCurHttpRange = mRangeCacheFile.getHttpRange(mRangeCacheFile.getRequestRange().mFirstBytePos);
				
				long humanSeekingBytePos = mRangeCacheFile.getFileSize();
				if(mCurHttpRange != null)
					humanSeekingBytePos = (mCurHttpRange.mFirstBytePos > 0)?mCurHttpRange.mFirstBytePos:0;
				
				// Everything before the next gap is now readable. A request at 1000 with the next
				// gap at 5000 makes 4000 bytes available; with no gap left and a 10000-byte file,
				// the reader gets 9000.
				mDownloadFileInputStream.updateDownloadedSize((humanSeekingBytePos > requestBeginIdx)?(humanSeekingBytePos - requestBeginIdx):(mRangeCacheFile.getFileSize() - requestBeginIdx));
				
				if(mIsClosed
						|| isInterrupted()
						|| (mCurHttpRange == null)
					)
					break;
				
				// The finished range's stream is closed before the next connection's stream
				// replaces it.
				mInputStream.close();
				
				CommFunc.log("DownloadRangeFileThread - next range download");
				
				mRangeCacheFile.dumpHttpRange(mCurHttpRange);
				
				URLConnection urlConn = null;
				// A null connection ends the loop, with the reader already updated up to the next
				// gap.
				urlConn = BaseHttpRequestHandler.createURLConnection(mRangeCacheFile.getRedirectUrl(), null, mCurHttpRange, mServerId);
				if(urlConn == null)
					break;
				
				mInputStream = urlConn.getInputStream();
				
			}while(!mIsClosed && !isInterrupted() && (mCurHttpRange != null));
			
			// The predownload starts only when every gap was filled without a stop, and it reuses
			// this cache file's database handles.
			if(!mIsClosed
					&& !isInterrupted()
					&& (mCurHttpRange == null)
				)
			{
				mPredownloadRangeFileThread = PredownloadRangeFileThread.build(mRangeCacheFile.getSQLiteDatabase(),
							mRangeCacheFile.getCacheFileDBHelper(),
							mPredownloadUrl,
							mPredownloadCacheFile,
							mServerId
						);
				
				if(mPredownloadRangeFileThread != null)
					mPredownloadRangeFileThread.start();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			CommFunc.log("DownloadRangeFileThread - updateDownloadingCacheFileSectionsInfo: finally");
			
			// Records whatever the current range wrote before an exception or stop; because of the
			// -1 reset, this does nothing if the range was already recorded.
			updateDownloadingCacheFileSectionsInfo();
			
			mDownloadFileInputStream.abortToDownload();
		}
		
		CommFunc.log("DownloadRangeFileThread - stop");
	}
	
	/**
	 * Records the inclusive span [mFileOffset, mFileOffset + mDownloadedSize - 1]; an offset of
	 * 4096 and a size of 2048 give 4096..6143. Synchronized because run and onClientDisconnected
	 * both call it, and the -1 reset keeps a span from being recorded twice.
	 */
	private synchronized void updateDownloadingCacheFileSectionsInfo()
	{
		if(mFileOffset >= 0 && mDownloadedSize > 0)
		{
			CommFunc.log("updateDownloadingCacheFileSectionsInfo - before");
			
			CommFunc.log("Download: beginAddr=" + mFileOffset + " endAddr=" + (mFileOffset + mDownloadedSize - 1));
			
			mRangeCacheFile.dumpCacheFileSectionsInfo();
			
			mRangeCacheFile.updateCacheFileSectionsInfo(mFileOffset, mFileOffset + mDownloadedSize - 1);
			
			mFileOffset = -1;
			mDownloadedSize = -1;
			
			CommFunc.log("updateDownloadingCacheFileSectionsInfo - after");
			
			mRangeCacheFile.dumpCacheFileSectionsInfo();
		}
	}
	
	public DownloadFileInputStream getDownloadFileInputStream()
	{
		return mDownloadFileInputStream;
	}
	
	public long getDownloadFileInputStreamSize()
	{
		return mDownloadFileInputStream.getInputStreamSize();
	}
	
	@Override
	public synchronized void onClientDisconnected()
	{
		if(mIsClosed)
			return;
		
		CommFunc.log("DownloadRangeFileThread - onClientDisconnected - start");
		
		// The interrupt plus closing the input stream below makes a blocked read in run return or
		// throw.
		this.interrupt();
		
		if(mHttpContext != null)
			mHttpContext.setAttribute("ClientDisconnectedListenerAttrName", null);
		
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
			if(mDownloadFileInputStream != null)
				mDownloadFileInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		CommFunc.log("DownloadRangeFileThread - updateDownloadingCacheFileSectionsInfo: onClientDisconnected");
		
		// Records the partial range as it stands at the disconnect, before section data is saved
		// to the database.
		updateDownloadingCacheFileSectionsInfo();
		
		mRangeCacheFile.updateToDatabase();
		
		// The follow-up predownload is stopped together with this download.
		if(mPredownloadRangeFileThread != null)
			mPredownloadRangeFileThread.onClientDisconnected();
		
		CommFunc.log("DownloadRangeFileThread - onClientDisconnected - stop");
		
		mIsClosed = true;
	}
}
