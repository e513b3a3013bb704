/*
 * Streams a local file from a start position to its end, with the length fixed when the stream is
 * built. build opens the file, seeks once to the position and may attach a predownload thread
 * obtained from the TransferRequestHandler. read then moves forward from that file pointer and
 * stops at the computed total. close, which also runs on client disconnect, releases the file and
 * passes the disconnect on to the predownload thread if one is attached.
 */
package com.zendavel.TransferHttpServer.InputStream;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.RequestHandler.TransferRequestHandler;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;
import com.zendavel.TransferHttpServer.Thread.PredownloadRangeFileThread;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class LocalFileInputStream extends InputStream implements TransferHttpServer.OnClientDisconnectedListener
{
    private RandomAccessFile         mRandomAccessFile            = null;
    /**
     * Bytes from the start position to the end of the file, for example 1000 - 200 = 800.
     */
    private long                     mTotalSize                   = 0;
    private long                     mReadSize                    = 0;
    private PredownloadRangeFileThread mPredownloadRangeFileThread= null;
    private boolean                  mIsClosed                    = false;
    
    public static LocalFileInputStream build(String localFilePath, long filePosition) {
        return build(localFilePath, filePosition, null, null, null);
    }
    
    /**
     * Returns null for an empty path, a negative position, an empty or missing file, or a position
     * past the end; a position equal to the size gives a stream that ends at once.
     */
    public static LocalFileInputStream build(String localFilePath, long filePosition, TransferRequestHandler transferRequestHandler,
            String prefixCachePath, String requestFileName)
    {
        if(localFilePath == null || localFilePath.length() <= 0 || filePosition < 0) {
            return null;
        }
        long fileSize = CommFunc.getFileSize(localFilePath);
        if (fileSize <= 0 || fileSize < filePosition) {
            return null;
        }
        LocalFileInputStream localFileInputStream = new LocalFileInputStream();
        long size = fileSize - filePosition;
        try {
            localFileInputStream.mTotalSize = size;
            localFileInputStream.mRandomAccessFile = new RandomAccessFile(localFilePath, "r");
            localFileInputStream.mRandomAccessFile.seek(filePosition);
            // The predownload thread is attached only when the handler reports that it started
            // caching the requested file.
            if(transferRequestHandler != null && transferRequestHandler.doPredownloadCacheFile(prefixCachePath, requestFileName)) {
                localFileInputStream.mPredownloadRangeFileThread = transferRequestHandler.getPredownloadCacheFileThread();
            }
            return localFileInputStream;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception; closes a file that was already opened so the failed
        // build does not hold it.
        if(localFileInputStream.mRandomAccessFile != null) {
            try {
                localFileInputStream.mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    @Override
    public int available() throws IOException {
        if (mIsClosed) {
            throw (new IOException("stream is closed !"));
        }
        else {
            return ((int)(mTotalSize - mReadSize));
        }
    }
    
    @Override
    public void close() throws IOException {
        super.close();
        
        if (isClosed()) {
            return;
        }
        CommFunc.log("LocalFileInputStream - close");
        mIsClosed = true;
        
        try {
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        // Closing the stream also tells the predownload thread that the client has gone.
        if(mPredownloadRangeFileThread != null) {
            mPredownloadRangeFileThread.onClientDisconnected();
        }
    }
    
    @Override
    public int read(byte[] buffer, int offset, int size) throws IOException {
        if (isClosed()) {
            throw (new IOException("stream is closed !"));
        }
        
        if (mReadSize >= mTotalSize) {
            return -1;
        }
        int len = size;
        // Clips the last read to the remaining bytes: total 800, 750 read, size 4096 becomes 50.
        if ((mReadSize + len) > mTotalSize) {
            len = (int)(mTotalSize - mReadSize);
        }
        int length = mRandomAccessFile.read(buffer, offset, len);
        if (length > 0) {
            mReadSize += length;
        }
        return length;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int length = read(b, 0, b.length);
        // End of stream returns -1; any other short read is thrown as an exception.
        if (length < 0) {
            return -1;
        }
        if (length != 1) {
            throw (new IOException("the stream is closed !"));
        }
        else {
            return b[0] & 0xFF;
        }
    }
    
    /******** end of override functions ********/
    
    public boolean isClosed() {
        return mIsClosed;
    }
    
    @Override
    public void onClientDisconnected() {
        if (isClosed()) {
            return;
        }
        CommFunc.log("LocalFileInputStream - onClientDisconnected");
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
