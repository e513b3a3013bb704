/*
 * Wraps SQLiteOpenHelper so that opening and closing run under one static lock shared by all its
 * instances, a separate field from the lock in QCL_SQLiteDatabaseManager. It makes no tables and
 * ignores version changes. A second constructor places the file in a given folder and turns on
 * write-ahead logging, and a static helper ends a transaction without letting an SQLException
 * escape.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;

/**
 * SQLiteOpenHelperManager
 * 管理SQLiteOpenHelper建立的所有行為
 * 以同步機制確保資料的存取控制
 */
public class QCL_SQLiteOpenHelperManager extends SQLiteOpenHelper {
	protected static volatile Object mDatabaseLock = new Object();
	public QCL_SQLiteOpenHelperManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public QCL_SQLiteOpenHelperManager(Context context, String databaseESAFolderPath, String name,
									   SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databaseESAFolderPath + File.separator + name, null, version);
		// setWriteAheadLoggingEnabled exists from API 16, so older devices keep the default
		// journal mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			setWriteAheadLoggingEnabled(true);
		}
	}
	
	@Override
    public synchronized void close() {
		DebugLog.log("close() called");
		DebugLog.log("mDatabaseLock: " + mDatabaseLock);
    	synchronized (mDatabaseLock) {
    		super.close();
		}
    }

	@Override
	public void onCreate(SQLiteDatabase db) {		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
    public synchronized SQLiteDatabase getReadableDatabase() {
        synchronized (mDatabaseLock){
            return super.getReadableDatabase();
        }
    }
    
    public synchronized SQLiteDatabase getWritableDatabase() {
        synchronized (mDatabaseLock){
            return super.getWritableDatabase();
        }
    }

    /**
     * A null db is ignored, and only SQLException is caught and logged; any other exception from
     * endTransaction reaches the caller.
     */
    public static void dbEndTransactionWithProtection(SQLiteDatabase db) {
		if(db != null) {
			try {
				db.endTransaction();
			} catch (SQLException e) {
				DebugLog.log("endTransaction SQLException!");
				e.printStackTrace();
			}
		}
	}

}
