/*
 * Wraps the bgmList table with direct calls and no error handling, so database exceptions reach
 * the caller. Writes close the database afterwards, while query and queryAll return an open cursor
 * that the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class QCL_SlideshowMusicListDatabaseManager extends QCL_SQLiteDatabaseManager
{
	public QCL_SlideshowMusicListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public QCL_SlideshowMusicListDatabaseManager(Context context)
	{
		// Same default database name and version 4 as QCL_ServerListDatabaseManager.
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
	}

	/**
	 * Empties bgmList but keeps the table.
	 */
	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, null);
		db.close();
	}

	public void insert(ContentValues values)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, values);
		db.close();
	}

	public Cursor queryAll() 
	{
		return query();
	}

	public Cursor query() 
	{
		SQLiteDatabase db = getReadableDatabase();
		return db.query(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, null, null, null, null, null);
	}

	/**
	 * Counts the rows and closes the cursor itself.
	 */
	public int getAllMusicListDataCount()
	{
		int result = 0;
		Cursor cursor = query();
		if(cursor != null)
			result = cursor.getCount();
		cursor.close();
		return (result);
	}

}
