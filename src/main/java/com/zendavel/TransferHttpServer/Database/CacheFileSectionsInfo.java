/*
 * Holds one section row: its own id, the owning file's id, and a begin and end value. A value of
 * -1 marks a field not yet set; the helper fills the file id before inserting and sets the row id
 * when reading rows back.
 */
package com.zendavel.TransferHttpServer.Database;

public class CacheFileSectionsInfo {
    private long mId;
    private long mFileId;
    private long mBeginAddr;
    private long mEndAddr;

    public CacheFileSectionsInfo () {
    	mId = -1;
    	mFileId = -1;
    	mBeginAddr = -1;
    	mEndAddr = -1;
    }
    
    public CacheFileSectionsInfo (long begin_addr, long end_addr) {
    	mId = -1;
    	mFileId = -1;
    	mBeginAddr = begin_addr;
    	mEndAddr = end_addr;
    }
    
    public long getId() {
    	return mId;
    }
    
    public void setId(long id) {
    	mId = id;
    }
    
    public long getFileId() {
    	return mFileId;
    }
    
    public void setFileId(long fileId) {
    	mFileId = fileId;
    }
    
    public long getBeginAddr() {
    	return mBeginAddr;
    }
    
    public void setBeginAddr(long beginAddr) {
    	mBeginAddr = beginAddr;
    }
    
    public long getEndAddr() {
    	return mEndAddr;
    }
    
    public void setEndAddr(long endAddr) {
    	mEndAddr = endAddr;
    }
}
