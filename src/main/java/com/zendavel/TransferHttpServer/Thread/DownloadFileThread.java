/*
 * Copies an upstream HTTP body into a temporary cache file while a DownloadFileInputStream reads
 * the same file for the client. build checks the arguments, opens the temp file in "rws" mode and
 * creates the reader with a shared ReentrantLock. run then writes chunks in order from offset zero
 * under that lock and reports the running total through updateDownloadedSize. The server calls
 * onClientDisconnected when the client goes away; it stops the loop by interrupting the thread and
 * closing both streams, and renames the temp file to its final cache name only if run judged the
 * download complete.
 */
package com.zendavel.TransferHttpServer.Thread;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.InputStream.DownloadFileInputStream;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.protocol.HttpContext;

public class DownloadFileThread extends Thread implements TransferHttpServer.OnClientDisconnectedListener
{
	private HttpContext mHttpContext = null;
	private InputStream mInputStream = null;
	
	private long mContentLength = 0;
	private String mCacheFileName = null;
	private boolean mVerifyContentLength = true;
	
	private RandomAccessFile mRandomAccessFile = null;
	private ReentrantLock mReentrantLock = null;
	
	private DownloadFileInputStream mDownloadFileInputStream = null;
	
	private long mDownloadedSize = 0L;
	
	private boolean mIsClosed = false;
	private boolean mSucceedToCacheFile = false;
	
	public static DownloadFileThread build(HttpContext httpContext, InputStream inputStream, long contentLength, String cacheFileName, boolean verifyContentLength)
	{
		// A missing length is allowed only when verifyContentLength is false; with verification
		// on, a length of zero or less rejects the request.
		if(inputStream == null
				|| cacheFileName == null
				|| cacheFileName.length() <= 0
				|| (contentLength <= 0 && verifyContentLength)
			)
			return null;
		
		RandomAccessFile randomAccessFile = null;
		try
		{
			// "rws" makes each write reach storage along with its metadata, so the reader finds
			// the bytes on disk once updateDownloadedSize reports them.
			randomAccessFile = new RandomAccessFile(CommFunc.getTempCacheFileName(cacheFileName), "rws");
		}
		catch (FileNotFoundException e)
		{
			CommFunc.log("DownloadFileThread - fail to open RandomAccessFile !!!");
			
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			CommFunc.log("DownloadFileThread - fail to open RandomAccessFile !!!");
			
			e.printStackTrace();
		}
		
		if(randomAccessFile == null)
			return null;
		
		// The same lock guards the writer's seek-and-write pair and the reader's use of the shared
		// RandomAccessFile, so neither moves the file pointer under the other.
		ReentrantLock reentrantLock = new ReentrantLock();
		
		DownloadFileInputStream downloadFileInputStream = DownloadFileInputStream.build(randomAccessFile, 0L, contentLength, reentrantLock, verifyContentLength);
		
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
		
		// The reader starts at zero readable bytes, before any upstream data arrives.
		downloadFileInputStream.updateDownloadedSize(0L);
		
		DownloadFileThread downloadFileThread = new DownloadFileThread();
		
		downloadFileThread.mHttpContext = httpContext;
		downloadFileThread.mInputStream = inputStream;
		
		downloadFileThread.mContentLength = contentLength;
		downloadFileThread.mCacheFileName = cacheFileName;
		downloadFileThread.mVerifyContentLength = verifyContentLength;
		
		downloadFileThread.mRandomAccessFile = randomAccessFile;
		downloadFileThread.mReentrantLock = reentrantLock;
		
		downloadFileThread.mDownloadFileInputStream = downloadFileInputStream;
		
		return downloadFileThread;
	}
	
	public DownloadFileInputStream getDownloadFileInputStream()
	{
		return mDownloadFileInputStream;
	}
	
	@Override
	public void run()
	{
		CommFunc.log("DownloadFileThread - start");
		
		try
		{
			byte[] buf = new byte[2048];
			
			int readlen = 0;
			mDownloadedSize = 0L;
			
			// Each pass writes a chunk at the current total and then reports the new total. The
			// loop ends when the thread is closed or interrupted, when the stream ends (read
			// returns -1), or when the reader is closed.
			while(!mIsClosed && !isInterrupted())
			{
				readlen = mInputStream.read(buf);
				
				if(readlen > 0 && (!mIsClosed) && (!isInterrupted()) && (!mDownloadFileInputStream.isClosed()))
				{
					mReentrantLock.lock();
					try
					{
						mRandomAccessFile.seek(mDownloadedSize);
						mRandomAccessFile.write(buf, 0, readlen);
					}
					finally
					{
						mReentrantLock.unlock();
					}
					
					mDownloadedSize += readlen;
					mDownloadFileInputStream.updateDownloadedSize(mDownloadedSize);
				}
				else
					break;
			}
			
			// Success needs the full Content-Length: with 4096 expected, 4096 bytes written sets
			// the flag and 4000 bytes does not.
			if(!mIsClosed && !isInterrupted())
			{
				if(mDownloadedSize >= mContentLength)
				{
					CommFunc.log("succeed to cache file by Content-Length");
					
					mSucceedToCacheFile = true;
				}
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			
			// Without a verified length the end of the body is unknown, so an upstream stream
			// ending with exactly this message counts as a complete download.
			if(!this.mVerifyContentLength)
			{
				String errMessage = ex.getMessage();
				
				if(errMessage != null && "unexpected end of stream".equalsIgnoreCase(errMessage))
				{
					CommFunc.log("succeed to cache file by IOException");
					
					mSucceedToCacheFile = true;
				}
			}
		}
		finally
		{
			// Tells the reader that no more bytes will come, however the loop ended.
			mDownloadFileInputStream.abortToDownload();
		}
		
		CommFunc.log("DownloadFileThread - stop");
	}
	
	@Override
	public synchronized void onClientDisconnected()
	{
		// mIsClosed is set only at the very end, so a second call after a completed one returns at
		// once.
		if(mIsClosed)
			return;
		
		CommFunc.log("DownloadFileThread - onClientDisconnected - start");
		
		if(mHttpContext != null)
			mHttpContext.setAttribute("ClientDisconnectedListenerAttrName", null);
		
		// Interrupting alone does not unblock a pending read; closing mInputStream below makes
		// that read return or throw.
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
			if(mDownloadFileInputStream != null)
				mDownloadFileInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The rename depends on run having finished first; while run is still writing the flag is
		// false, and the temp file keeps its temporary name.
		if(mSucceedToCacheFile)
		{
			CommFunc.log("rename caceh file: " + mCacheFileName);
			
			CommFunc.renameFile(CommFunc.getTempCacheFileName(mCacheFileName), mCacheFileName);
		}
		
		CommFunc.log("DownloadFileThread - onClientDisconnected - stop");
		
		mIsClosed = true;
	}
}
