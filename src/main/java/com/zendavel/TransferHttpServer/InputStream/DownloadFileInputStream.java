/*
 * Serves a window of a file that another party is still writing, letting reads run only as far as
 * the bytes reported as written so far. The writer reports progress through updateDownloadedSize,
 * or ends the transfer with abortToDownload, and both release mWaitMutex so a blocked read
 * re-checks its condition. Each read seeks to mFileOffset plus the bytes already read while
 * holding the ReentrantLock it shares with the writer. Closing, directly or on client disconnect,
 * closes the RandomAccessFile and makes later reads throw.
 */
package com.zendavel.TransferHttpServer.InputStream;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.WaitMutex;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadFileInputStream extends InputStream implements TransferHttpServer.OnClientDisconnectedListener
{
    private RandomAccessFile         mRandomAccessFile          = null;
    /**
     * Absolute file position where this stream's byte 0 lies; each read seeks to this plus
     * mReadSize.
     */
    private long                     mFileOffset                = 0;
    /**
     * Number of bytes this stream delivers; 0 with verification off means the length is unknown,
     * so reads are neither capped nor ended by size.
     */
    private long                     mInputStreamSize           = 0;
    private boolean                  mVerifyInputStreamSize     = true;
    private ReentrantLock            mReentrantLock             = null;
    private final WaitMutex          mWaitMutex                 = new WaitMutex();
    
    private long                     mReadSize                  = 0;
    /**
     * Progress set by updateDownloadedSize; read compares it with mReadSize, so it counts bytes
     * from mFileOffset, not from the start of the file.
     */
    private long                     mDownloadedSize            = 0;
    private boolean                  mAbortToDownload           = false;
    private boolean                  mIsClosed                  = false;
    
    public static DownloadFileInputStream build(RandomAccessFile randomAccessFile, long fileOffset, long inputStreamSize,
            ReentrantLock reentrantLock) {
        return build(randomAccessFile, fileOffset, inputStreamSize, reentrantLock, true);
    }
    
    /**
     * Returns null on a missing file or lock, a negative offset, or a non-positive size while
     * verification is on; with verification off a size of 0 is accepted as unknown.
     */
    public static DownloadFileInputStream build(RandomAccessFile randomAccessFile, long fileOffset, long inputStreamSize,
            ReentrantLock reentrantLock, boolean verifyInputStreamSize) {
        if (randomAccessFile == null || fileOffset < 0 || reentrantLock == null ||
                (inputStreamSize <= 0 && verifyInputStreamSize == true)) {
            return null;
        }
        CommFunc.log("DownloadFileInputStream: fileOffset="+fileOffset+", inputStreamSize="+inputStreamSize+", verifyInputStreamSize="+verifyInputStreamSize);
        
        DownloadFileInputStream downloadFileInputStream = new DownloadFileInputStream();
        downloadFileInputStream.mRandomAccessFile = randomAccessFile;
        downloadFileInputStream.mFileOffset = fileOffset;
        downloadFileInputStream.mInputStreamSize = inputStreamSize;
        downloadFileInputStream.mVerifyInputStreamSize = verifyInputStreamSize;
        downloadFileInputStream.mReentrantLock = reentrantLock;
        return downloadFileInputStream;
    }
    
    @Override
    public int available() throws IOException {
        if (mIsClosed) {
            throw (new IOException("stream is closed !"));
        }
        else if (mInputStreamSize > 0 || mVerifyInputStreamSize == true) {
            return ((int)(mInputStreamSize - mReadSize));
        }
        else {
            return 1024;
        }
    }
    
    @Override
    public void close() throws IOException {
        super.close();
        
        if (isClosed()) {
            return;
        }
        CommFunc.log("DownloadFileInputStream - close");
        mIsClosed = true;
        
        try {
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // End of stream once the known size is fully read, for example mReadSize 1000 of 1000; a
        // closed stream skips this and throws further down.
        if (isClosed() == false && mInputStreamSize > 0 && mReadSize >= mInputStreamSize) {
            return -1;
        }
        
        // Clips the request to what is left: size 1000, 900 read, length 4096 becomes 100.
        if (mInputStreamSize > 0 && length > mInputStreamSize - mReadSize) {
            length = (int)(mInputStreamSize - mReadSize);
        }
        
        // Waits until the requested bytes are written; with 900 read, 100 wanted and 950 written,
        // it keeps waiting for more progress.
        while (isClosed() == false && (mReadSize + length) > mDownloadedSize) 
        {
            // After an abort nothing more will arrive, so the reader either gets end of stream or
            // only the 50 bytes already written in the example above.
            if (mAbortToDownload) 
            {
                if (mReadSize >= mDownloadedSize) {
                    return -1;
                }
                else {
                    length = (int)(mDownloadedSize - mReadSize);    // update readable size
                    break;
                }
            }
            else if (!mWaitMutex.acquire()) {
                throw (new IOException("stream is closed !"));
            }
        }
        
        if(isClosed() || mRandomAccessFile == null) {
            throw (new IOException("stream is closed !"));
        }
        
        // The lock is shared with the writer of the same file so seek and read are not split by
        // its file-pointer moves; the unlock below runs even if read throws.
        if(mReentrantLock != null) {
            mReentrantLock.lock();
        }
        
        int byteRead;
        try {
            mRandomAccessFile.seek(mFileOffset+mReadSize);
            byteRead = mRandomAccessFile.read(buffer, offset, length);
            if (byteRead > 0) {
                mReadSize += byteRead;
            }
        } finally {
            if(mReentrantLock != null) {
                mReentrantLock.unlock();
            }
        }
        
        return byteRead;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int length = read(b, 0, b.length);
        // End of stream returns -1; any other short read is reported as an exception.
        if (length < 0) {
            return -1;
        }
        if (length != 1)
            throw (new IOException("stream is closed !"));
        return b[0] & 0xFF;
    }
    
    /******** end of override functions ********/
    
    public boolean isClosed() {
        return mIsClosed;
    }
    
    public long getInputStreamSize() {
        return mInputStreamSize;
    }
    
    public long getFileOffset() {
        return mFileOffset;
    }
    
    /**
     * Must be called with a growing byte count so waiting reads can move forward; the release
     * wakes a read that is blocked in the loop above.
     */
    public synchronized void updateDownloadedSize(long size) {
        mDownloadedSize = size;
        mWaitMutex.release();
    }
    
    /**
     * Lets a read that is waiting stop waiting and drain the bytes already written instead of
     * blocking for more.
     */
    public void abortToDownload() {
        mAbortToDownload = true;
        mWaitMutex.release();
    }
    
    @Override
    public void onClientDisconnected() {
        if (isClosed()) {
            return;
        }
        CommFunc.log("DownloadFileInputStream: onClientDisconnected");
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
