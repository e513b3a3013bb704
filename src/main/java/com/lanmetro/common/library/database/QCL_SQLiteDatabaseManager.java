/*
 * Opens the app's SQLite database and builds its schema: a serverlist table for every app, plus
 * extra tables chosen by the package name read once in the constructor. onCreate and onOpen run
 * the same "if not exists" statements, so a new file and an existing one end up with the same
 * tables. Opening, closing and schema work all run under one static lock shared by every instance,
 * and the open methods retry once after a failure. Static helpers map the package name to a
 * database file name and version, and onUpgrade hands version changes to QCL_GlobalValueDatabase.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_SQLiteDatabaseManager extends SQLiteOpenHelper {
    
    /**
     * Prefix for the DebugLog lines written when an open is retried.
     */
    private static final String TAG = "QCL_SQLiteDatabaseManager - ";
    
    /**
     * File names passed to SQLiteOpenHelper; getDefaultDatabaseName picks one of these per package
     * and falls back to DATABASENAME_QNAP.
     */
    public static final String DATABASENAME_QSYNC                   = "qsync_db";
    public static final String DATABASENAME_QMUSIC                  = "qmusic_db";
    public static final String DATABASENAME_QPHOTO                  = "qhoto_db";
    public static final String DATABASENAME_QVIDEO                  = "qvideo_db";
    public static final String DATABASENAME_QVR                     = "qvr_db";
    public static final String DATABASENAME_QCONTACTZ               = "qcontactz_db";
    public static final String DATABASENAME_QPHOTOHD                = "qhotohd_db";
    public static final String DATABASENAME_QMANAGER                = "qmanager_universal_db";
    public static final String DATABASENAME_QMANAGER_FUJITSU        = "fujitsunasmanager_universal_db";
    public static final String DATABASENAME_QMANAGER_GENERIC        = "nassystemmanager_universal_db";
    public static final String DATABASENAME_QMANAGERHD              = "qmanagerhd_db";
    public static final String DATABASENAME_QMEDIA                  = "qmedia_db";
    public static final String DATABASENAME_QMAIL                   = "qmail_db";
    public static final String DATABASENAME_QFILE                   = "qfile_universal_db";
    public static final String DATABASENAME_QFILE_FUJITSU           = "fujitsunasexplorer_universal_db";
    public static final String DATABASENAME_QFILE_GENERIC           = "nasfileexplorer_universal_db";
    public static final String DATABASENAME_QFILEHD                 = "qfilehd_db";
    public static final String DATABASENAME_QMUSICHD                = "qmusichd_db";
    public static final String DATABASENAME_QNAP                    = "qnap_db";
    public static final String DATABASENAME_QGET                    = "QG_db";
    public static final String DATABASENAME_SYNCED_VIEW             = "synced_view_db";

    /**
     * Schema versions; getDefaultDatabaseVersion returns DATABASEVERSION_QGET only for
     * DATABASENAME_QGET and DATABASEVERSION_QNAP for every other name.
     */
    public static final int DATABASEVERSION_QNAP                    = 4;
    public static final int DATABASEVERSION_QMAIL                   = 4;
    public static final int DATABASEVERSION_QGET                    = 10;
    
    /**
     * Static, so one monitor is shared by every instance of this class and its subclasses; it
     * serializes opens, closes and schema creation even between helpers for different files.
     */
    protected static volatile Object mDatabaseLock                  = new Object();

    /**
     * Kept for subclasses; in this class it is only read to work out the package name.
     */
    protected Context mContext = null;

    /**
     * Set once in the constructor and read by onCreate and onOpen to choose which extra tables to
     * create, always compared ignoring case.
     */
    private String mAppPackageName = "";

    /**
     * SQLiteOpenHelper does not open the file in its constructor; the first getReadableDatabase or
     * getWritableDatabase call does, and that call is what triggers onCreate, onUpgrade and
     * onOpen.
     */
    public QCL_SQLiteDatabaseManager(Context context, String strDBName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, strDBName, factory, version);
        mContext = context;
        // Resolved here, before any open, because the schema callbacks branch on it.
        mAppPackageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
    }

    /**
     * SQLiteOpenHelper calls this only for a file with no schema version yet, from inside
     * getReadableDatabase or getWritableDatabase. Those overrides already hold mDatabaseLock, and
     * taking it again here succeeds because Java monitors are reentrant.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // Created for every package; the package branches below only add tables. The not null
            // BOOLEAN and INTEGER columns have no default, so every insert must supply them, while
            // cloud_access_permission falls back to '1'.
            String serverlistSQL = "CREATE TABLE if not exists serverlist (_id INTEGER primary key autoincrement, "
                    + "unique_id text not null,"
                    + " pair_id text,"
                    + " name text not null,"
                    + " hostip text not null,"
                    + " internetip text,"
                    + " localip text,"
                    + " mycloudnas text,"
                    + " ddns text,"
                    + " login_id text,"
                    + " login_password text,"
                    + " remember_password BOOLEAN not null,"
                    + "ssl_login BOOLEAN not null,"
                    + "port INTEGER not null,"
                    + "system_port INTEGER not null,"
                    + "system_ssl_port INTEGER not null,"
                    + "web_port INTEGER not null,"
                    + "web_ssl_port INTEGER not null,"
                    + "time_used DATETIME not null,"
                    + "webdav_port text,"
                    + " login_refresh text,"
                    + " song_cache_number text,"
                    + " photo_auto_upload_path text,"
                    + " nas_uid text,"
                    + " fw_version text,"
                    + " mac0 text,"
                    + " mac_list text,"

                    + " internal_http_port text,"
                    + " internal_https_port text,"
                    + " external_http_port text,"
                    + " external_https_port text,"
                    + " last_connect_address text,"
                    + " last_connect_port text,"
                    + " already_try_address_list text,"
                    + " connect_list text,"
                    + " last_connect_type text,"
                    + " remember_login_first_priority text,"

                    + " use_auto_port BOOLEAN not null,"
                    + "user_input_internal_port text,"
                    + " user_input_external_port text,"
                    + " user_input_port_mode INTEGER not null,"

                    + "model_name text,"
                    + " internal_model_name text,"
                    + " display_model_name text,"
                    + " is_qgenie BOOLEAN not null,"
                    + "is_guest_login BOOLEAN not null,"
                    + "login_first_priority text,"
                    + " unknown_domainip BOOLEAN not null,"
                    + " system_cmd_process_failed BOOLEAN not null,"
                    + " user_home BOOLEAN not null,"
                    + " qsync BOOLEAN not null,"
                    + " qsync_folder BOOLEAN not null,"
                    + " qsync_ver text,"
                    + " ssl_certificate_stored BOOLEAN not null,"
                    + " pair_status INTEGER not null,"
                    + " unpair_status INTEGER not null,"
                    + " need_to_update_pair_at_next_login BOOLEAN not null,"
                    + " qtoken text,"
                    + " group_uid text,"
                    + "tv_remote_devices BOOLEAN,"
                    + " is_openin_nas BOOLEAN not null,"
                    + " openin_upload_path text,"
                    + " has_ssl_login_pass BOOLEAN not null,"
                    + " NasUserUid text,"
                    + " is_newserver BOOLEAN not null,"
                    + " is_support_sleep_mode BOOLEAN not null,"
                    + " is_monitorfolder_nas BOOLEAN not null,"
                    + " monitorfolder_upload_path text,"
                    + " monitorfolder_upload_displaypath text,"
                    + " photo_auto_upload_displaypath text,"
                    + " openin_upload_displaypath text,"
                    + " cloud_qid text,"
                    + " cloud_device_id text,"
                    + " cloud_device_type INTEGER not null,"
                    + " cloud_access_token text,"
                    + " cloud_refresh_token text,"
                    + " cloud_access_permission text DEFAULT '1',"
                    + " cuid test);";
            // An SQLException thrown here propagates out of the open; the getReadableDatabase and
            // getWritableDatabase overrides catch it and try one more time.
            db.execSQL(serverlistSQL);

            // Only the first matching branch runs, and a package that matches none gets serverlist
            // alone. Example: "com.zendavel.qfile" gets autouploadalbumtable, QsyncServer and
            // cachefilelist, three tables beyond serverlist.
            if (mAppPackageName.equalsIgnoreCase("com.zendavel.qfile")) {
                String autoUploadTable = "CREATE TABLE if not exists autouploadalbumtable (_id INTEGER primary key autoincrement, "
                        + "time_used DATETIME not null,"
                        + " display_name text not null,"
                        + " bucket_id text,"
                        + " album_id text);";
                db.execSQL(autoUploadTable);

                String qsyncServerTable = "CREATE TABLE if not exists QsyncServer (_id INTEGER primary key autoincrement, "
                        + "QsyncServerID text not null,"
                        + " time_used DATETIME not null);";
                db.execSQL(qsyncServerTable);
                
                String cacheFileList = "CREATE TABLE if not exists cachefilelist (_id INTEGER primary key autoincrement, "
                        + "server_uniqueid text not null,"
                        + " file_name text not null,"
                        + " nas_file_time text not null,"
                        + " cache_file_time text not null);";
                db.execSQL(cacheFileList);                
            } else if (mAppPackageName.equalsIgnoreCase("com.zendavel.qmusic")) {
                // Only server_id, FileName, FileType, Extension and time_used are required; every
                // tag column such as Title or Genre may be null.
                String musicFileInfo = "CREATE TABLE if not exists fileinfolist (_id INTEGER primary key autoincrement, "
                        + "server_id text not null,"
                        + " FileName text not null,"
                        + " FileType text not null,"
                        + " Extension text not null,"
                        + " LinkID text,"
                        + " SongID text,"
                        + " ImagePath text,"
                        + " audio_playtime text,"
                        + " Title text,"
                        + " Artist text,"
                        + " Album text,"
                        + " Tracknumber text,"
                        + " Genre text,"
                        + "Year text,"
                        + "favorite text,"
                        + "time_used DATETIME not null);";
                db.execSQL(musicFileInfo);
            } else if (mAppPackageName.equalsIgnoreCase("com.zendavel.qphoto") || mAppPackageName.equalsIgnoreCase("com.zendavel.qphotohd")) {
                // The photo and photo HD packages share this one table, with Name and Path both
                // required.
                String bgmList = "CREATE TABLE if not exists bgmList (_id INTEGER primary key autoincrement, "
                        + "Name text not null,"
                        + " Path text not null );";
                db.execSQL(bgmList);
            } else if (mAppPackageName.equalsIgnoreCase("com.zendavel.qsync")) {
                // The sync package gets the same autouploadalbumtable and QsyncServer definitions
                // as the file package, but no cachefilelist.
                String autoUploadTable = "CREATE TABLE if not exists autouploadalbumtable (_id INTEGER primary key autoincrement, "
                        + "time_used DATETIME not null,"
                        + " display_name text not null,"
                        + " bucket_id text,"
                        + " album_id text);";
                db.execSQL(autoUploadTable);

                String qsyncServerTable = "CREATE TABLE if not exists QsyncServer (_id INTEGER primary key autoincrement, "
                        + "QsyncServerID text not null,"
                        + " time_used DATETIME not null);";
                db.execSQL(qsyncServerTable);
            }
        }
    }

    /**
     * Runs after every successful open, including right after onCreate or onUpgrade, so these
     * statements also add any table an existing file lacks; on a fresh file "if not exists" makes
     * the second run a no-op.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // The base call comes first and still runs inside the lock.
            super.onOpen(db);
            // Must stay in step with the onCreate definition; when serverlist already exists, "if
            // not exists" skips the statement even if its columns differ, so column changes have
            // to be made in onUpgrade.
            String serverlistSQL = "CREATE TABLE if not exists serverlist (_id INTEGER primary key autoincrement, "
                    + "unique_id text not null,"
                    + " pair_id text,"
                    + " name text not null,"
                    + " hostip text not null,"
                    + " internetip text,"
                    + " localip text,"
                    + " mycloudnas text,"
                    + " ddns text,"
                    + " login_id text,"
                    + " login_password text,"
                    + " remember_password BOOLEAN not null,"
                    + "ssl_login BOOLEAN not null,"
                    + "port INTEGER not null,"
                    + "system_port INTEGER not null,"
                    + "system_ssl_port INTEGER not null,"
                    + "web_port INTEGER not null,"
                    + "web_ssl_port INTEGER not null," 
                    + "time_used DATETIME not null,"
                    + "webdav_port text,"
                    + " login_refresh text," 
                    + " song_cache_number text,"
                    + " photo_auto_upload_path text,"
                    + " nas_uid text,"
                    + " fw_version text," 
                    + " mac0 text,"
                    + " mac_list text,"

                    + " internal_http_port text,"
                    + " internal_https_port text,"
                    + " external_http_port text,"
                    + " external_https_port text,"
                    + " last_connect_address text,"
                    + " last_connect_port text,"
                    + " already_try_address_list text,"
                    + " connect_list text,"
                    + " last_connect_type text,"
                    + " remember_login_first_priority text,"

                    + " use_auto_port BOOLEAN not null,"
                    + "user_input_internal_port text,"
                    + " user_input_external_port text,"
                    + " user_input_port_mode INTEGER not null,"

                    + "model_name text,"
                    + " internal_model_name text,"
                    + " display_model_name text,"
                    + " is_qgenie BOOLEAN not null,"
                    + "is_guest_login BOOLEAN not null,"
                    + "login_first_priority text,"
                    + " unknown_domainip BOOLEAN not null,"
                    + " system_cmd_process_failed BOOLEAN not null,"
                    + " user_home BOOLEAN not null,"
                    + " qsync BOOLEAN not null,"
                    + " qsync_folder BOOLEAN not null,"
                    + " qsync_ver text,"
                    + " ssl_certificate_stored BOOLEAN not null,"
                    + " pair_status INTEGER not null,"
                    + " unpair_status INTEGER not null,"
                    + " need_to_update_pair_at_next_login BOOLEAN not null,"
                    + " qtoken text,"
                    + " group_uid text,"
                    + "tv_remote_devices BOOLEAN,"
                    + " is_openin_nas BOOLEAN not null,"
                    + " openin_upload_path text,"
                    + " has_ssl_login_pass BOOLEAN not null,"
                    + " NasUserUid text,"
                    + " is_newserver BOOLEAN not null,"
                    + " is_support_sleep_mode BOOLEAN not null,"
                    + " is_monitorfolder_nas BOOLEAN not null,"
                    + " monitorfolder_upload_path text,"
                    + " monitorfolder_upload_displaypath text,"
                    + " photo_auto_upload_displaypath text,"
                    + " openin_upload_displaypath text,"
                    + " cloud_qid text,"
                    + " cloud_device_id text,"
                    + " cloud_device_type INTEGER not null,"
                    + " cloud_access_token text,"
                    + " cloud_refresh_token text,"
                    + " cloud_access_permission text DEFAULT '1',"
                    + " cuid test);";
            db.execSQL(serverlistSQL);

            // Unlike onCreate, this branch does not create QsyncServer for com.zendavel.qfile.
            if (mAppPackageName.equalsIgnoreCase("com.zendavel.qfile")) {
                String autoUploadTable = "CREATE TABLE if not exists autouploadalbumtable (_id INTEGER primary key autoincrement, "
                        + "time_used DATETIME not null,"
                        + " display_name text not null,"
                        + " bucket_id text,"
                        + " album_id text);";
                db.execSQL(autoUploadTable);
                String cacheFileList = "CREATE TABLE if not exists cachefilelist (_id INTEGER primary key autoincrement, "
                        + "server_uniqueid text not null,"
                        + " file_name text not null,"
                        + " nas_file_time text not null,"
                        + " cache_file_time text not null);";
                db.execSQL(cacheFileList);
            } else if (mAppPackageName.equalsIgnoreCase("com.zendavel.qmusic")) {
                String musicFileInfo = "CREATE TABLE if not exists fileinfolist (_id INTEGER primary key autoincrement, "
                        + "server_id text not null,"
                        + " FileName text not null,"
                        + " FileType text not null,"
                        + " Extension text not null,"
                        + " LinkID text,"
                        + " SongID text,"
                        + " ImagePath text,"
                        + " audio_playtime text,"
                        + " Title text,"
                        + " Artist text,"
                        + " Album text,"
                        + " Tracknumber text,"
                        + " Genre text,"
                        + "Year text,"
                        + "favorite text,"
                        + "time_used DATETIME not null);";
                db.execSQL(musicFileInfo);
            } else if (mAppPackageName.equalsIgnoreCase("com.zendavel.qphoto") || mAppPackageName.equalsIgnoreCase("com.zendavel.qphotohd")) {
                String bgmList = "CREATE TABLE if not exists bgmList (_id INTEGER primary key autoincrement, "
                        + "Name text not null,"
                        + " Path text not null );";
                db.execSQL(bgmList);
            } else if (mAppPackageName.equalsIgnoreCase("com.zendavel.qsync")) {
                String autoUploadTable = "CREATE TABLE if not exists autouploadalbumtable (_id INTEGER primary key autoincrement, "
                        + "time_used DATETIME not null,"
                        + " display_name text not null,"
                        + " bucket_id text,"
                        + " album_id text);";
                db.execSQL(autoUploadTable);
                String qsyncServerTable = "CREATE TABLE if not exists QsyncServer (_id INTEGER primary key autoincrement, "
                        + "QsyncServerID text not null,"
                        + " time_used DATETIME not null);";
                db.execSQL(qsyncServerTable);
            }
        }
    }

    /**
     * Holds both the instance monitor and the shared static lock, so a close waits for any open or
     * schema work running under mDatabaseLock on any instance.
     */
    @Override
    public synchronized void close() {
        synchronized (mDatabaseLock) {
            super.close();
        }
    }

    /**
     * Runs inside the open call, so mDatabaseLock is already held through the getReadableDatabase
     * or getWritableDatabase override. SQLiteOpenHelper sends a lower newVersion to onDowngrade
     * instead, whose base version throws; the check below keeps a direct call with equal or lower
     * versions from doing anything.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            boolean isNeedUpgrade = true;

            QCL_GlobalValueDatabase globalValueDB = new QCL_GlobalValueDatabase();
            // The same list goes to both calls, so whatever beforeUpgradeVersion puts in it is
            // what afterUpgradeVersion receives.
            ArrayList<HashMap<String, Object>> serverList = new ArrayList<HashMap<String, Object>>();

            // A false result skips afterUpgradeVersion entirely. Example: opening a version 4 file
            // with version 10 runs both steps only when this returns true.
            if (!globalValueDB.beforeUpgradeVersion(db, serverList, oldVersion, newVersion)) {
                isNeedUpgrade = false;
            }

            if (isNeedUpgrade) {
                globalValueDB.afterUpgradeVersion(db, serverList, oldVersion, newVersion);
            }
        }
    }

    /**
     * Turns a failed open into one retry instead of a thrown exception. The first exception is
     * logged, and if its message contains "DatabaseObjectNotClosedException" the helper is closed
     * before the second try. If the retry also fails, that exception is logged and null is
     * returned, so callers must check the result. A null message makes contains throw inside the
     * inner try, which ends the same way.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        synchronized (mDatabaseLock){
            try {
                db = super.getReadableDatabase();
            }catch (Exception e) {
                DebugLog.log(e);

                String errMessage = e.getMessage();
                DebugLog.log(TAG + "Exception handle - getReadableDatabase again");
                try{
                    boolean needToClose = false;
                    if (errMessage.contains("DatabaseObjectNotClosedException"))
                        needToClose = true;

                    if(needToClose) {
                        // super.close is called instead of this.close because the lock is already
                        // held and the override would only take it again.
                        super.close();
                    }

                    db = super.getReadableDatabase();
                }catch (Exception e1){
                    DebugLog.log(e1);
                }
            }
        }
        // Null only when both attempts failed.
        return db;
    }

    /**
     * Same one-retry logic as getReadableDatabase but for a writable handle; onCreate, onUpgrade
     * and onOpen run inside it while mDatabaseLock is held, and it too can return null.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        synchronized (mDatabaseLock){
            try {
                db = super.getWritableDatabase();
            }catch (Exception e){
                DebugLog.log(e);

                String errMessage = e.getMessage();
                DebugLog.log(TAG + "Exception handle - getWritableDatabase again");
                try{
                    boolean needToClose = false;
                    if(errMessage.contains("DatabaseObjectNotClosedException"))
                        needToClose = true;

                    if(needToClose) {
                        // SQLiteOpenHelper.close drops the cached handle, so the retry below opens
                        // a fresh one.
                        super.close();
                    }

                    db = super.getWritableDatabase();
                }catch (Exception e1){
                    DebugLog.log(e1);
                }
            }
        }
        return db;
    }

    /**
     * 依App的package名稱決定要用的Database名稱
     */
    public static String getDefaultDatabaseName(Context context){
        // The ternary chain asks QCL_HelperUtil for the package name again at each test and
        // returns the constant of the first case-insensitive match; anything unmatched gets
        // DATABASENAME_QNAP. Example: "com.fujitsu.nasexplorer" fails ten tests, matches the
        // eleventh and returns "fujitsunasexplorer_universal_db", while an unknown package returns
        // "qnap_db".
        return QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmusic")?DATABASENAME_QMUSIC:
                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphoto")?DATABASENAME_QPHOTO:
                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvideo")?DATABASENAME_QVIDEO:
                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphotohd")?DATABASENAME_QPHOTOHD:
                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanager")?DATABASENAME_QMANAGER:
                                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.fujitsumanager")?DATABASENAME_QMANAGER_FUJITSU:
                                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqmanager")?DATABASENAME_QMANAGER_GENERIC:
                                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanagerhd")?DATABASENAME_QMANAGERHD:
                                                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")?DATABASENAME_QSYNC:
                                                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfile")?DATABASENAME_QFILE:
                                                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.nasexplorer")?DATABASENAME_QFILE_FUJITSU:
                                                                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqfile")?DATABASENAME_QFILE_GENERIC:
                                                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmail")?DATABASENAME_QMAIL:
                                                                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmedia")?DATABASENAME_QMEDIA:
                                                                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.com.qgetpro")?DATABASENAME_QGET:
                                                                                                QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvrproclient")?DATABASENAME_QVR:
                                                                                                        QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mobile.mycontacts".startsWith("x") ? "" : "com.zendavel.mobile.mycontacts")?DATABASENAME_QCONTACTZ:
                                                                                                        DATABASENAME_QNAP;
    }

    /**
     * 依Database名稱決定要用的Database版本
     */
    public static int getDefaultDatabaseVersion(Context context){
        // Only a name equal, ignoring case, to "QG_db" gets version 10; every other name,
        // "qmail_db" included, gets 4 from DATABASEVERSION_QNAP.
        return getDefaultDatabaseName(context).equalsIgnoreCase(DATABASENAME_QGET)? DATABASEVERSION_QGET : DATABASEVERSION_QNAP;
    }

    /**
     * Looks the name up in sqlite_master through a bound parameter, so the name needs no quoting,
     * and returns true when at least one table row matches. SQLite compares the stored name
     * case-sensitively here, so "QsyncServer" can match while "qsyncserver" does not.
     */
    public boolean isDBTableExisted(String tableName){
        boolean result = false;
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?;";
        // Goes through this class's override, so it waits on mDatabaseLock and opens the file,
        // running the schema callbacks, if it is not open yet.
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null name into the text "null", so a null argument looks up a
        // table by that name.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(tableName) });
        try {
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    result = true;
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        } finally {
            // Closed in finally whether or not getCount threw.
            if(cursor != null)
                cursor.close();
        }
        return result;
    }
}
