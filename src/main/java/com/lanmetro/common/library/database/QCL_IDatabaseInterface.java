/*
 * Two-step migration contract: beforeUpgradeVersion saves rows from the old database into listDT,
 * and afterUpgradeVersion writes them into the new one; each returns whether it succeeded.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public interface QCL_IDatabaseInterface
{
    boolean beforeUpgradeVersion(SQLiteDatabase oldDatabase, ArrayList<HashMap<String, Object>> listDT,int oldVersion, int newVersion);
    boolean afterUpgradeVersion(SQLiteDatabase newdatabase, ArrayList<HashMap<String, Object>> listDT, int oldVersion, int newVersion);
}
