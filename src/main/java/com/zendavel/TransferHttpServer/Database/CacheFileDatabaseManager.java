/*
 * Shares one SQLiteDatabase connection among callers by reference counting. initializeInstance
 * must run before getInstance, which otherwise throws IllegalStateException. The first
 * openDatabase opens the writable database, later calls return the same object, and the
 * closeDatabase that brings the count back to zero closes it. For example, two opens followed by
 * one close keep the database open, and the second close shuts it, so each openDatabase needs
 * exactly one closeDatabase.
 */
package com.zendavel.TransferHttpServer.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheFileDatabaseManager {
	
    private AtomicInteger mOpenCounter = new AtomicInteger();
    
    private static CacheFileDatabaseManager mInstance;
    private CacheFileDBHelper mDatabaseHelper = null;
    private SQLiteDatabase mDatabase = null;
    
    
    /**
     * Later calls keep the first instance and the context given to it.
     */
    public static synchronized void initializeInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CacheFileDatabaseManager();
            mInstance.mDatabaseHelper = new CacheFileDBHelper(context);
        }
    }
    
    
    /**
     * Closes the database and helper regardless of the open count, then drops the instance so
     * initializeInstance can build a new one.
     */
    public static synchronized void deinitializeInstance() {
        if (mInstance != null) {
        	if(mInstance.mDatabase != null) {
        	    mInstance.mDatabase.close();
        	}
        	if (mInstance.mDatabaseHelper != null) {
        		mInstance.mDatabaseHelper.close();
            }
            mInstance = null;
        }
    }
    
    
    public static synchronized CacheFileDatabaseManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(CacheFileDatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mInstance;
    }

    
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
        	// Opening new database
        	mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }
    

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
        	mDatabase.close();
        	mDatabase = null;
        }
    }
    
    public synchronized CacheFileDBHelper getHelper() {
    	return mDatabaseHelper;
    }
}
