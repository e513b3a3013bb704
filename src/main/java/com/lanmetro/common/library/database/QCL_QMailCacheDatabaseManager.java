/*
 * Keeps a local SQLite cache for a mail client, with rows keyed mostly by a server id (nas_id), an
 * account id and a folder name: accounts, folders, mail rows, attachments, contacts, and a
 * separate table of mail rows kept while there is no network. Each write method opens the writable
 * database, runs an update-then-insert or a delete, and closes the database before returning. Each
 * fetch or query method instead returns an open Cursor, which the caller must close. Batch writers
 * stamp every row with one created_date string from getDateTimeNow, and insertMailList returns
 * that string so that deleteMailItemNotOnServer can later remove rows in a timestamp window that
 * the latest batch did not re-stamp. Tables are created both in onCreate and on every open, and
 * version steps chain through switch fall-through.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QCL_QMailCacheDatabaseManager extends QCL_SQLiteDatabaseManager {
    
    /**
     * Filter codes read by the fetch methods and the two timestamp deletes: 1 adds is_flagged=1, 2
     * adds is_seen=0, and 0 adds no condition. Any other value acts like 0 in the fetch methods,
     * but in the delete methods it matches no branch, so nothing is deleted and 0 is returned.
     */
    public static final int FILTER_TYPE_ALL=0;
    public static final int FILTER_TYPE_FLAGGED=1;
    public static final int FILTER_TYPE_UNREAD=2;

    /**
     * These are sort suffixes appended straight onto "mail_timestamp" to form the whole ORDER BY
     * clause, so the leading space is required; without it the clause would read
     * mail_timestampASC.
     */
    public static final String DIRECTION_ASC=" ASC";
    public static final String DIRECTION_DESC=" DESC";


    public QCL_QMailCacheDatabaseManager(Context context) {
        // Opens the cache under the name from getDefaultDatabaseName with version 4 and null as
        // the third argument.
        super(context,getDefaultDatabaseName(context), null, 4);
    }

    /*
     *  每次新建Table時都要增加table create method
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds the superclass's mDatabaseLock so that these DDL statements do not interleave with
        // other code that locks on the same object.
        synchronized (mDatabaseLock) {
            //Table for mail accounts.
            String query = "CREATE TABLE if not exists mail_accounts " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id text," +
                    " account_name text," +
                    " account_display_name text," +
                    " account_protocol text," +
                    " account_picture text," +
                    " is_active INTEGER," +
                    " is_default INTEGER," +
                    " created_date DATETIME);";
            db.execSQL(query);
            //Table for mail account folders.
            query = "CREATE TABLE if not exists mail_account_folders " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER, " +
                    " folder_id INTEGER," +
                    " folder_name text," +
                    " folder_diaply_name text," +
                    " folder_item_count INTEGER," +
                    " folder_folder_unread_itemCount INTEGER," +
                    " is_user_created INTEGER," +
                    " folder_icon text," +
                    " folder_priority INTEGER," +
                    " is_active INTEGER," +
                    " is_default INTEGER," +
                    " created_date DATETIME);";
            db.execSQL(query);
            //Table for mail list
            query = "CREATE TABLE if not exists mail_list " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER," +
                    " mail_id INTEGER," +
                    " folder_name text," +
                    " mail_subject text," +
                    " mail_content_path text," +
                    " mail_from text," +
                    " mail_to text," +
                    " mail_cc text," +
                    " mail_bcc text," +
                    " mail_reply_to text," +
                    " mail_timestamp text," +
                    " mail_encoding text," +
                    " mail_charset text," +
                    " mail_content_type text," +
                    " mail_priority INTEGER," +
                    " is_seen INTEGER," +
                    " is_flagged INTEGER," +
                    " has_attachment INTEGER," +
                    " is_reply_all INTEGER," +
                    " mail_status INTEGER," +
                    " is_synced INTEGER," +
                    " created_date DATETIME);";
            // Nothing in the schema makes nas_id, account_id, mail_id and folder_name unique
            // together. Keeping one row per mail depends on the update-then-insert writers below;
            // the plain insertMailList(ContentValues) can add duplicates.
            db.execSQL(query);

            //Table for mail attachment.
            query = "CREATE TABLE if not exists mail_attachment " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER," +
                    " folder_name text," +
                    " mail_id INTEGER," +
                    " attachment_id INTEGER," +
                    " mime_type text," +
                    " file_name text," +
                    " encoding text," +
                    " size text," +
                    " is_downloaded INTEGER," +
                    " is_notified INTEGER," +
                    " status INTEGER," +
                    " file_path text," +
                    " created_date DATETIME);";
            // An attachment row belongs to a mail through nas_id, account_id, folder_name and
            // mail_id. The batch writer further tells attachments apart by file_name and
            // attachment_id.
            db.execSQL(query);

            //Table for mail contacts.
            query = "CREATE TABLE if not exists my_contacts " +
                    "(_id INTEGER primary key autoincrement," +
                    " name text," +
                    " email_id text," +
                    " mobile_number INTEGER," +
                    " profile_picture text," +
                    " created_date DATETIME);";
            // my_contacts has no nas_id or account_id column, so none of the clearCache overloads
            // touch it. Only clearContacts, deleteContact and clearAllTables remove its rows.
            db.execSQL(query);

            //Table for maillist when no network
            query = "CREATE TABLE if not exists mail_list_nonetwork_process " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER," +
                    " mail_id INTEGER," +
                    " folder_name text," +
                    " mail_subject text," +
                    " mail_content_path text," +
                    " mail_from text," +
                    " mail_to text," +
                    " mail_cc text," +
                    " mail_bcc text," +
                    " mail_reply_to text," +
                    " mail_timestamp text," +
                    " mail_encoding text," +
                    " mail_charset text," +
                    " mail_content_type text," +
                    " mail_priority INTEGER," +
                    " is_seen INTEGER," +
                    " is_flagged INTEGER," +
                    " has_attachment INTEGER," +
                    " is_reply_all INTEGER," +
                    " mail_status INTEGER," +
                    " is_synced INTEGER," +
                    " created_date DATETIME);";
            // This table has exactly the same columns as mail_list, so ContentValues built for a
            // mail_list row can be written here unchanged.
            db.execSQL(query);
        }
    }

    //Creates any missing table each time the database is opened.
    @Override
    public void onOpen(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS does nothing for a table that already exists. Running these
        // on each open therefore restores a missing table, but a column added to one of these
        // strings never reaches an existing table; that needs a version step.
        synchronized (mDatabaseLock) {
            //Table for mail accounts.
            String query = "CREATE TABLE if not exists mail_accounts " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id text," +
                    " account_name text," +
                    " account_display_name text," +
                    " account_protocol text," +
                    " account_picture text," +
                    " is_active INTEGER," +
                    " is_default INTEGER," +
                    " created_date DATETIME);";
            db.execSQL(query);
            //Table for mail account folders.
            query = "CREATE TABLE if not exists mail_account_folders " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER, " +
                    " folder_id INTEGER," +
                    " folder_name text," +
                    " folder_diaply_name text," +
                    " folder_item_count INTEGER," +
                    " folder_folder_unread_itemCount INTEGER," +
                    " is_user_created INTEGER," +
                    " folder_icon text," +
                    " folder_priority INTEGER," +
                    " is_active INTEGER," +
                    " is_default INTEGER," +
                    " created_date DATETIME);";
            db.execSQL(query);
            //Table for mail list
            query = "CREATE TABLE if not exists mail_list " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER," +
                    " mail_id INTEGER," +
                    " folder_name text," +
                    " mail_subject text," +
                    " mail_content_path text," +
                    " mail_from text," +
                    " mail_to text," +
                    " mail_cc text," +
                    " mail_bcc text," +
                    " mail_reply_to text," +
                    " mail_timestamp text," +
                    " mail_encoding text," +
                    " mail_charset text," +
                    " mail_content_type text," +
                    " mail_priority INTEGER," +
                    " is_seen INTEGER," +
                    " is_flagged INTEGER," +
                    " has_attachment INTEGER," +
                    " is_reply_all INTEGER," +
                    " mail_status INTEGER," +
                    " is_synced INTEGER," +
                    " created_date DATETIME);";
            db.execSQL(query);

            //Table for mail attachment.
            query = "CREATE TABLE if not exists mail_attachment " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER," +
                    " folder_name text," +
                    " mail_id INTEGER," +
                    " attachment_id INTEGER," +
                    " mime_type text," +
                    " file_name text," +
                    " encoding text," +
                    " size text," +
                    " is_downloaded INTEGER," +
                    " is_notified INTEGER," +
                    " status INTEGER," +
                    " file_path text," +
                    " created_date DATETIME);";
            db.execSQL(query);

            //Table for mail contacts.
            query = "CREATE TABLE if not exists my_contacts " +
                    "(_id INTEGER primary key autoincrement," +
                    " name text," +
                    " email_id text," +
                    " mobile_number INTEGER," +
                    " profile_picture text," +
                    " created_date DATETIME);";
            db.execSQL(query);

            //Table for maillist when no network
            query = "CREATE TABLE if not exists mail_list_nonetwork_process " +
                    "(_id INTEGER primary key autoincrement," +
                    " account_id INTEGER," +
                    " nas_id INTEGER," +
                    " mail_id INTEGER," +
                    " folder_name text," +
                    " mail_subject text," +
                    " mail_content_path text," +
                    " mail_from text," +
                    " mail_to text," +
                    " mail_cc text," +
                    " mail_bcc text," +
                    " mail_reply_to text," +
                    " mail_timestamp text," +
                    " mail_encoding text," +
                    " mail_charset text," +
                    " mail_content_type text," +
                    " mail_priority INTEGER," +
                    " is_seen INTEGER," +
                    " is_flagged INTEGER," +
                    " has_attachment INTEGER," +
                    " is_reply_all INTEGER," +
                    " mail_status INTEGER," +
                    " is_synced INTEGER," +
                    " created_date DATETIME);";
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The superclass's handling runs first, before any of this class's own version steps.
        super.onUpgrade(db, oldVersion, newVersion);

        // Steps fall through to the next version; a failed step stops the upgrade.
        switch(oldVersion) {
            // Example: oldVersion 4 and newVersion 6 run the step to 5, fall into case 5 and run
            // the step to 6, then case 6 sees newVersion 6 and returns. An oldVersion outside 4 to
            // 6 matches no case, so only the superclass call takes effect.
            case 4:
                if( newVersion <= 4 ) {
                    return;
                }
                // Each step gets its own transaction. If a step throws, setTransactionSuccessful
                // is skipped and endTransaction rolls back only that step; steps that finished
                // earlier stay committed.
                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion5(db);
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                    DebugLog.log("onUpgrade, " + throwable.getMessage());
                    // Returning here keeps a failed step from falling through into the later
                    // steps, which would otherwise run against a schema that was not changed.
                    return;
                } finally {
                    db.endTransaction();
                }
            case 5:
                if( newVersion <= 5 ) {
                    return;
                }

                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion6(db);
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                    DebugLog.log("onUpgrade, " + throwable.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }
            case 6:
                if( newVersion <= 6 ) {
                    return;
                }

                db.beginTransaction();
                try {
                    upgradeDatabaseToVersion7(db);
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                    // This last step has no return after logging because nothing follows it in the
                    // switch.
                    DebugLog.log("onUpgrade, " + throwable.getMessage());
                } finally {
                    db.endTransaction();
                }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Passes the same arguments to the superclass's onUpgrade before the downgrade steps below
        // run.
        super.onUpgrade(db, oldVersion, newVersion);

        // Steps fall through to the next version; a failed step stops the downgrade.
        switch(newVersion) {
            // Example: newVersion 4 and oldVersion 6 run downgradeDatabaseToVersion4, fall into
            // case 5 and, since 6 is above 5, run downgradeDatabaseToVersion5, then case 6 returns
            // because oldVersion is at most 6.
            case 4:
                if( oldVersion <= 4 ) {
                    return;
                }
                // As in onUpgrade, each step commits on its own, and a throw rolls back only the
                // step that failed.
                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion4(db);
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                    DebugLog.log("onDowngrade, " + throwable.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }
            case 5:
                if( oldVersion <= 5 ) {
                    return;
                }

                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion5(db);
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                    DebugLog.log("onDowngrade, " + throwable.getMessage());
                    return;
                } finally {
                    db.endTransaction();
                }
            case 6:
                if( oldVersion <= 6 ) {
                    return;
                }

                db.beginTransaction();
                try {
                    downgradeDatabaseToVersion6(db);
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                    DebugLog.log("onDowngrade, " + throwable.getMessage());
                } finally {
                    db.endTransaction();
                }
        }
    }

    /**
     * Each version step helper below only writes a log line. Any schema change placed inside one
     * runs within the transaction that its caller opened.
     */
    private void downgradeDatabaseToVersion4(SQLiteDatabase db) {

        DebugLog.log("database version downgrade to 4");
    }

    private void upgradeDatabaseToVersion5(SQLiteDatabase db) {

        DebugLog.log("database version upgrade to 5");
    }

    private void downgradeDatabaseToVersion5(SQLiteDatabase db) {

        DebugLog.log("database version downgrade to 5");
    }

    private void upgradeDatabaseToVersion6(SQLiteDatabase db) {
        // Do nothing except log.
        DebugLog.log("database version upgrade to 6");
    }

    private void downgradeDatabaseToVersion6(SQLiteDatabase db) {
        // Do nothing except log.
        DebugLog.log("database version downgrade to 6");
    }

    private void upgradeDatabaseToVersion7(SQLiteDatabase db) {
        // Do nothing except log.
        DebugLog.log("database version upgrade to 7");
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    private String getDateTimeNow() {
        // Gives second precision in the device's default time zone and locale. Its zero-padded,
        // year-first fields sort correctly as text, and two calls within the same second return
        // equal strings.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }


    /**
     * Returns the accounts of one server ordered by account_id, or null after logging if the query
     * throws. The database is left open because the returned cursor reads from it.
     */
    public Cursor queryMailAccount(String nasId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            return db.query("mail_accounts", null, "nas_id=?", new String[] { nasId }, null, null, "account_id ASC");
        } catch(Exception ex) {
            DebugLog.log(ex);
        }
        return null;
    }

    /**
     * Folders are ordered only by account_id, so the order of folders within one account is
     * whatever order the engine returns.
     */
    public Cursor queryMailFolder(String nasId) {
        SQLiteDatabase db = getReadableDatabase();
        try {
            return db.query("mail_account_folders", null, "nas_id=?", new String[] { nasId }, null, null, "account_id ASC");
        } catch(Exception ex) {
            DebugLog.log(ex);
        }
        return null;
    }

    /**
     * Returns folder_item_count for one folder, or 0 when no row matches or the query throws. The
     * cursor is closed in finally on every path.
     */
    public int queryMailFolderItems(String nasId,int account_id,String folderName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        int totalItems=0;
        try {
            c = db.query("mail_account_folders", null, "nas_id=? and account_id=? and folder_name=?", new String[] {nasId,String.valueOf(account_id),folderName}, null, null, null);
            if(c!=null&&c.moveToFirst()) {
                do {
                    // If duplicate rows match, each pass overwrites the total, so the value from
                    // the last row the cursor reaches is returned.
                    totalItems = c.getInt(c.getColumnIndex("folder_item_count"));
                } while (c.moveToNext());
            }
        } catch(Exception ex) {
            DebugLog.log(ex);
            return 0;
        } finally {
            if(c!=null) {
                c.close();
            }
        }
        return totalItems;
    }

    public void updateMailFolderItems(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The three key values are taken from values itself, so values must carry nas_id,
            // account_id and folder_name. The update also rewrites those key columns with the same
            // values.
            String nasId = values.getAsString("nas_id");
            // A missing account_id makes getAsInteger return null, and unboxing it throws
            // NullPointerException. The SQLException catch does not handle that, but db.close in
            // finally still runs.
            int accountId = values.getAsInteger("account_id");
            String folderName = values.getAsString("folder_name");
            db.update("mail_account_folders", values, "nas_id=? and account_id=? and folder_name=?", new String[]{nasId,String.valueOf(accountId),folderName});
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }


    /**
     * Upserts one account keyed by account_name and nas_id. The update runs first, and an insert
     * follows only when no row was changed.
     */
    public void insertMailAccounts(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String currentTime = getDateTimeNow();
            String accountName = values.getAsString("account_name");
            String nasId = values.getAsString("nas_id");
            // The put writes into the caller's ContentValues, so the caller's object also gains
            // created_date.
            values.put("created_date", currentTime);
            // update returns the number of rows it changed. A result of 0 means no row matched the
            // key, and only then is a new row inserted.
            if(db.update("mail_accounts",values, "account_name=? and nas_id=?", new String[]{accountName, nasId}) <= 0) {
                db.insert("mail_accounts", null, values);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    public void clearMailAccounts() {
        SQLiteDatabase db = getWritableDatabase();
        // This has no catch, so an SQLException from delete reaches the caller and the close below
        // is skipped.
        db.delete("mail_accounts", null, null);
        db.close();
    }

    /**
     * Empties mail_accounts, mail_account_folders, mail_list, mail_attachment and my_contacts,
     * then restarts their AUTOINCREMENT counters. mail_list_nonetwork_process is not among these
     * tables.
     */
    public void clearAllTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("mail_accounts", null, null);
        db.delete("mail_account_folders", null, null);
        db.delete("mail_list", null, null);
        db.delete("mail_attachment", null, null);
        db.delete("my_contacts", null, null);
        db.close();
        //Reset database id from 0
        resetPrimaryKey();
    }

    /**
     * Always inserts a new row without checking for an existing one, so calling it twice for the
     * same folder leaves two rows. The array overload below upserts instead.
     */
    public void insertMailAccountFolders(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            values.put("created_date", getDateTimeNow());
            db.insert("mail_account_folders", null, values);
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    /**
     * Upserts each folder keyed by account_id, nas_id and folder_name, giving the whole batch one
     * created_date. The catch sits outside the loop and there is no transaction, so if one item
     * fails, the rows already written stay and the remaining items are skipped.
     */
    public void insertMailAccountFolders(ContentValues[] values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String currentTime = getDateTimeNow();
            for(ContentValues value : values) {
                long accountId=value.getAsLong("account_id");
                String nasId=value.getAsString("nas_id");
                String folderName=value.getAsString("folder_name");
                value.put("created_date", currentTime);
                if(db.update("mail_account_folders", value, "account_id=? and nas_id=? and folder_name=?", new String[]{String.valueOf(accountId),nasId,folderName}) <= 0) {
                    db.insert("mail_account_folders", null, value);
                }
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    public void clearMailAccountFolder() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("mail_account_folders", null, null);
        db.close();
    }

    public void clearMailAccountFolder(int accountId) {
        SQLiteDatabase db = getWritableDatabase();
        // accountId is an int, so concatenating it can only form a numeric literal in the WHERE
        // clause.
        db.delete("mail_account_folders", "account_id="+accountId, null);
        db.close();
    }

    /**
     * Plain insert with no key check. The close follows the try rather than a finally, so it runs
     * only when no exception other than SQLException escapes.
     */
    public void insertMailList(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            values.put("created_date", getDateTimeNow());
            db.insert("mail_list", null, values);
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        }
        db.close();
    }

    /**
     * Upserts mail rows keyed by account_id, nas_id, mail_id and folder_name, all stamped with one
     * created_date. Returns that stamp, or null if an SQLException stopped the batch; rows written
     * before the failure stay.
     */
    public String insertMailList(ArrayList<ContentValues> values) {

        SQLiteDatabase db = getWritableDatabase();

        String currentTime = null;
        try {
            currentTime = getDateTimeNow();
            for(ContentValues value : values) {
                String nasId = value.getAsString("nas_id");
                int accountId = value.getAsInteger("account_id");
                long mailId = value.getAsLong("mail_id");
                String folderName = value.getAsString("folder_name");
                value.put("created_date", currentTime);
                // The update writes created_date too, so a mail that already existed is re-stamped
                // with this batch's time. deleteMailItemNotOnServer relies on that stamp to tell
                // which rows this batch refreshed.
                if(db.update("mail_list", value, "account_id=? and nas_id=? and mail_id=? and folder_name=?", new String[]{String.valueOf(accountId), nasId, String.valueOf(mailId), folderName}) <= 0) {
                    db.insert("mail_list", null, value);
                }
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
            return null;
        } finally {
            db.close();
        }

        // The caller passes this value to deleteMailItemNotOnServer as clientTimeStamp, so that
        // rows refreshed by this batch are kept.
        return currentTime;
    }

    /**
     * Updates the cached mail_list row with the given mail content.
     */
    public void insertMailContent(ContentValues values) {
        // A null values returns here, before any database is opened.
        if(values == null) {
            return;
        }
        String nasId = values.getAsString("nas_id");
        // account_id and mail_id are unboxed here, outside the try, so a missing key throws before
        // the database is opened.
        int accountId = values.getAsInteger("account_id");
        long mailId = values.getAsLong("mail_id");
        String folderName = values.getAsString("folder_name");
        SQLiteDatabase db = getWritableDatabase();
        try {
            // This only updates. If the mail has no mail_list row yet, nothing is stored, and the
            // return value of update is not checked.
            db.update("mail_list", values, "nas_id=? and account_id=? and mail_id=? and folder_name=?", new String[]{nasId, String.valueOf(accountId), String.valueOf(mailId), folderName});
        } catch(Exception sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    /**
     * The row is found from the parameters, not from values, so values can hold only the columns
     * to change, such as is_seen or is_flagged.
     */
    public void updateMailItem(ContentValues values,long mailId,int accountId,String folderName,String nasId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.update("mail_list", values, "nas_id=? and account_id=? and mail_id=? and folder_name=?", new String[]{nasId,String.valueOf(accountId),String.valueOf(mailId),folderName});
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Removes only the mail_list row. Attachment rows for that mail stay until
     * clearMailAttachments or clearCache removes them.
     */
    public void deleteMailItem(long mailId,int accountId,String folderName,String nasId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("mail_list", "nas_id=? and account_id=? and mail_id=? and folder_name=?", new String[]{nasId,String.valueOf(accountId),String.valueOf(mailId),folderName});
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Removes every folder row of one account on one server. The account row and its mails stay.
     */
    public void delteMailFolderByAccount(int accountId,String nasId) {
        SQLiteDatabase db=getWritableDatabase();
        try {
            db.delete("mail_account_folders","nas_id=? and account_id=?",new String[]{nasId,String.valueOf(accountId)});
        }catch(SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        }
        finally {
            db.close();
        }
    }

    /**
     * Deletes mails in one folder whose mail_timestamp is greater than timeStamp and returns how
     * many rows went. The bound argument and the text column compare as text, so "9" counts as
     * greater than "10"; timestamps need equal width for this to follow numeric order.
     */
    public int deleteMailItemAfterTimestamp(String timeStamp,int accountId,String folderName,String nasId,int filterType,String strStarredFilter) {
        SQLiteDatabase db = getWritableDatabase();
        int deletedCount=0;
        try {
            if(filterType==FILTER_TYPE_ALL) {
                // strStarredFilter is pasted into the SQL right after "nas_id=?", so it must be
                // empty or begin with " and". Its own conditions must not use ?, because the
                // argument array has fixed positions.
                deletedCount=db.delete("mail_list", "nas_id=?"+strStarredFilter+" and account_id=? and folder_name=? and mail_timestamp>?", new String[]{nasId, String.valueOf(accountId), folderName, timeStamp});
            } else if(filterType==FILTER_TYPE_UNREAD) {
                deletedCount=db.delete("mail_list", "nas_id=?"+strStarredFilter+" and account_id=? and folder_name=? and is_seen=? and mail_timestamp>?", new String[]{nasId, String.valueOf(accountId), folderName, "0",timeStamp});
            } else if(filterType==FILTER_TYPE_FLAGGED) {
                deletedCount=db.delete("mail_list", "nas_id=?"+strStarredFilter+" and account_id=? and folder_name=? and is_flagged=? and mail_timestamp>?", new String[]{nasId, String.valueOf(accountId), folderName, "1",timeStamp});
            }
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
        return deletedCount;
    }


    /**
     * Deletes rows in the folder whose mail_timestamp lies strictly between minTimeStamp and
     * maxTimeStamp and whose created_date is not clientTimeStamp. Example: rows A and B both lie
     * in the window; A was re-stamped by the insertMailList batch that returned clientTimeStamp,
     * while B still carries an older stamp, so only B is deleted.
     */
    public int deleteMailItemNotOnServer(String clientTimeStamp,String minTimeStamp,String maxTimeStamp,int accountId,String folderName,String nasId,int filterType,String strStarredFilter) {
        SQLiteDatabase db = getWritableDatabase();
        int deletedCount=0;
        try {
            if(filterType==FILTER_TYPE_ALL) {
                // Both ends of the window are exclusive, so rows whose timestamp equals
                // minTimeStamp or maxTimeStamp are kept.
                deletedCount=db.delete("mail_list", "nas_id=?"+strStarredFilter+" and account_id=? and folder_name=? and created_date!=? and mail_timestamp>? and mail_timestamp<?", new String[]{nasId, String.valueOf(accountId), folderName,clientTimeStamp,minTimeStamp,maxTimeStamp});
            } else if(filterType==FILTER_TYPE_UNREAD) {
                deletedCount=db.delete("mail_list", "nas_id=?"+strStarredFilter+" and account_id=? and folder_name=? and is_seen=? and created_date!=? and mail_timestamp>? and mail_timestamp<?", new String[]{nasId, String.valueOf(accountId), folderName, "0",clientTimeStamp,minTimeStamp,maxTimeStamp});
            } else if(filterType==FILTER_TYPE_FLAGGED) {
                deletedCount=db.delete("mail_list", "nas_id=?"+strStarredFilter+" and account_id=? and folder_name=? and is_flagged=? and created_date!=? and mail_timestamp>? and mail_timestamp<?", new String[]{nasId, String.valueOf(accountId), folderName, "1",clientTimeStamp,minTimeStamp,maxTimeStamp});
            }
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
        return deletedCount;
    }

    public void clearMailList() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("mail_list", null, null);
        db.close();
    }

    /**
     * Plain insert, with no key check.
     */
    public void insertMailAttachments(ContentValues value) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            value.put("created_date", getDateTimeNow());
            db.insert("mail_attachment", null, value);
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    /**
     * Upserts each attachment keyed by six columns: account_id, nas_id, mail_id, folder_name,
     * file_name and attachment_id. As with the other batches, a failure skips the rest of the
     * array but keeps the rows already written.
     */
    public void insertMailAttachments(ContentValues[] value) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String currentTime = getDateTimeNow();
            for(ContentValues values : value) {
                long accountId=values.getAsLong("account_id");
                String nasId=values.getAsString("nas_id");
                Long mailId=values.getAsLong("mail_id");
                String folderName=values.getAsString("folder_name");
                String attachmentName=values.getAsString("file_name");
                long attachment_id=values.getAsLong("attachment_id");
                values.put("created_date", currentTime);
                if(db.update("mail_attachment", values, "account_id=? and nas_id=? and mail_id=? and folder_name=? and file_name=? and attachment_id=?", new String[]{String.valueOf(accountId),nasId,String.valueOf(mailId),folderName,attachmentName,String.valueOf(attachment_id)}) <= 0) {
                    db.insert("mail_attachment", null, values);
                }
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    public void clearMailAttachments() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("mail_attachment", null, null);
        db.close();
    }

    public void clearMailAttachments(long mailId) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on mail_id alone, across every server, account and folder.
        db.delete("mail_attachment", "mail_id="+mailId, null);
        db.close();
    }

    /**
     * Upserts contacts keyed only by email_id, each stamped with the same created_date. A contact
     * with a new email_id becomes a new row.
     */
    public void insertContacts(ContentValues[] values) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String currentTime = getDateTimeNow();
            for(ContentValues value : values) {
                String emailName=value.getAsString("email_id");
                value.put("created_date", currentTime);
                if(db.update("my_contacts", value, "email_id=?", new String[]{emailName}) <= 0) {
                    db.insert("my_contacts", null, value);
                }
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    public void updateContact(ContentValues values,int id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The id is an int concatenated into the clause. An id that matches no row changes
            // nothing, and no error is raised.
            db.update("my_contacts", values, "_id="+id, null);
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    public void clearContacts() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("my_contacts", null, null);
        db.close();
    }

    /**
     * Has no catch, so an SQLException reaches the caller and skips the close.
     */
    public void deleteContact(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("my_contacts", "_id="+id, null);
        db.close();
    }

    // Deletes the account from database
    public void deleteMailAccount(int accountId,String accountName,String nasId) {
        SQLiteDatabase db = getWritableDatabase();
        String query="account_id=? and nas_id=? and account_name=?";
        // Removes only the mail_accounts row. Its folders, mails and attachments stay, whereas
        // clearCache(nasId, accountId) removes all of them.
        int result=db.delete("mail_accounts",query, new String[]{String.valueOf(accountId),nasId,accountName});
        // result is the number of rows deleted; 0 means no row matched all three values.
        DebugLog.log("deleteMailAccount, result:" + result + ", accountName:" + accountName);
        db.close();
    }

    /**
     * Deleting a table's row from SQLITE_SEQUENCE makes its next AUTOINCREMENT _id start again at
     * 1. This is only safe once the table is empty, which clearAllTables ensures before calling
     * it.
     */
    private void resetPrimaryKey() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_accounts'");
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_account_folders'");
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_list'");
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mail_attachment'");
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'my_contacts'");
        db.close();
    }

    /**
     * A null nasId returns every folder of every server, and account_id is ignored in that case.
     */
    public Cursor fetchAccountFolders(String nasId,int account_id) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(nasId==null) {
                return db.query("mail_account_folders", null, null, null, null, null, null);
            } else {
                return db.query("mail_account_folders", null, "nas_id=? and account_id=?",new String[]{nasId,String.valueOf(account_id)}, null, null, null);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            // On failure the helper is closed through the superclass before null is returned.
            super.close();
            return null;
        }
    }

    public Cursor fetchAccounts(String nasId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            // A null nasId returns every account of every server, unordered.
            if(nasId==null) {
                return db.query("mail_accounts", null, null, null, null, null, null);
            } else {
                return db.query("mail_accounts", null, "nas_id=?",new String[]{nasId}, null, null, null);
            }
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    /**
     * @param filterType FILTER_TYPE_ALL, FILTER_TYPE_FLAGGED or FILTER_TYPE_UNREAD
     * @param limit maximum number of rows, no limit when not positive
     */
    public Cursor fetchMails(String nasId,int accountId,String folderName,int filterType,int limit) {
        // Defaults to DIRECTION_DESC, so the greatest mail_timestamp, compared as text, comes
        // first.
        return fetchMails(nasId,accountId,folderName,filterType,DIRECTION_DESC,limit);
    }

    public Cursor fetchMails(String nasId,int accountId,String folderName,int filterType, String direction, int limit) {
        // A limit of 0 or less becomes null, which means no LIMIT clause. For example, 50 becomes
        // "50", and the query returns at most 50 rows.
        String strLimit=(limit<=0) ? null : String.valueOf(limit);
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(nasId==null||folderName==null) {
                // If nasId or folderName is null, every mail row is returned; filterType and limit
                // are both ignored on this path.
                return db.query("mail_list", null, null, null, null, null, "mail_timestamp"+direction);
            } else {
                String strFilter="nas_id=? and account_id=? and folder_name=?";
                if(filterType==FILTER_TYPE_FLAGGED) {
                    strFilter += " and is_flagged=1";
                }
                if(filterType==FILTER_TYPE_UNREAD) {
                    strFilter += " and is_seen=0";
                }
                return db.query("mail_list", null, strFilter,new String[]{nasId,String.valueOf(accountId),folderName}, null, null, "mail_timestamp"+direction,strLimit);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    /**
     * Works like fetchMails, but adds the raw filterInFolder text after the folder condition and
     * always sorts in descending order. The row cap comes from limit2.
     */
    public Cursor fetchSearchedMails(String nasId,int accountId,String folderName,int filterType, String filterInFolder, int limit, int limit2) {
        String strLimit=(limit2<=0) ? null : String.valueOf(limit2);
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(nasId==null||folderName==null) {
                return db.query("mail_list", null, null, null, null, null, "mail_timestamp"+DIRECTION_DESC);
            } else {
                // filterInFolder is concatenated unescaped, so it must be empty or start with "
                // and". It must not contain ?, because only three arguments are bound.
                String strFilter="nas_id=? and account_id=? and folder_name=?"+filterInFolder;

                if(filterType==FILTER_TYPE_FLAGGED) {
                    strFilter += " and is_flagged=1";
                }
                if(filterType==FILTER_TYPE_UNREAD) {
                    strFilter += " and is_seen=0";
                }
                return db.query("mail_list", null, strFilter,new String[]{nasId,String.valueOf(accountId),folderName}, null, null, "mail_timestamp"+DIRECTION_DESC,strLimit);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    public Cursor fetchAllMailContentByServer(String nasId) {
        // With folderName null, fetchMailContent takes its nasId-only branch, so the 0 passed for
        // accountId and for mailId is never used.
        return fetchMailContent(nasId,0,null,0);
    }

    public Cursor fetchMailContent(String nasId, long accountId, String folderName, long mailId) {
        return fetchMailContent(nasId,accountId,folderName,mailId,DIRECTION_DESC);
    }

    /**
     * The branch depends on which keys are null. A null nasId gives every mail row; a null
     * folderName gives every mail of that server; otherwise the result is at most the rows for one
     * mail, or more if duplicates exist.
     */
    public Cursor fetchMailContent(String nasId, long accountId, String folderName, long mailId, String direction) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(nasId==null) {
                return db.query("mail_list", null, null, null, null, null, "mail_timestamp"+direction);
            } else if(folderName==null) {
                return db.query("mail_list",null,"nas_id=?",new String[]{nasId}, null, null,"mail_timestamp"+direction);
            } else {
                return db.query("mail_list", null, "nas_id=? and account_id=? and folder_name=? and mail_id=?",new String[]{nasId,String.valueOf(accountId),folderName,String.valueOf(mailId)}, null, null, "mail_timestamp"+direction);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    /**
     * Attachments are sorted by file_name. A null nasId or folderName returns every attachment
     * row.
     */
    public Cursor fetchMailAttachments(String nasId,long accountId,String folderName,long mailId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(nasId==null||folderName==null) {
                return db.query("mail_attachment", null, null, null, null, null, "file_name ASC");
            } else {
                return db.query("mail_attachment",null,"nas_id=? and account_id=? and folder_name=? and mail_id=?",new String[]{nasId,String.valueOf(accountId),folderName,String.valueOf(mailId)}, null, null,"file_name ASC");
            }
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    public Cursor fetchContacts() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            // All contacts, sorted by name.
            return db.query("my_contacts", null, null, null, null, null, "name ASC");
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    /**
     * Upserts an offline mail row keyed by the parameters. created_date is put only on the insert
     * path, so an existing row keeps its first stamp, unlike rows written by insertMailList.
     */
    public void insertNoNetworkProcessItem(ContentValues value, long mailId, int accountId, String folderName, String nasId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            if(db.update("mail_list_nonetwork_process", value, "nas_id=? and account_id=? and mail_id=? and folder_name=?", new String[]{nasId, String.valueOf(accountId), String.valueOf(mailId), folderName}) <= 0) {
                value.put("created_date", getDateTimeNow());
                db.insert("mail_list_nonetwork_process", null, value);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle);
        } finally {
            db.close();
        }
    }

    public void deleteNoNetworkProcessItem(long mailId,int accountId,String folderName,String nasId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("mail_list_nonetwork_process", "nas_id=? and account_id=? and mail_id=? and folder_name=?", new String[]{nasId,String.valueOf(accountId),String.valueOf(mailId),folderName});
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    public Cursor fetchNoNetworkProcessList(String nasId,int accountId,String folderName,int filterType) {
        return fetchNoNetworkProcessList(nasId,accountId,folderName,filterType,DIRECTION_DESC);
    }

    /**
     * Filters like fetchMails but never applies a row limit. A null nasId or folderName returns
     * the whole table.
     */
    public Cursor fetchNoNetworkProcessList(String nasId,int accountId,String folderName,int filterType,String direction) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(nasId==null||folderName==null) {
                return db.query("mail_list_nonetwork_process", null, null, null, null, null, "mail_timestamp"+direction);
            } else {
                String strFilter="nas_id=? and account_id=? and folder_name=?";
                if(filterType==FILTER_TYPE_FLAGGED) {
                    strFilter += " and is_flagged=1";
                }
                if(filterType==FILTER_TYPE_UNREAD) {
                    strFilter += " and is_seen=0";
                }
                return db.query("mail_list_nonetwork_process", null, strFilter,new String[]{nasId,String.valueOf(accountId),folderName}, null, null, "mail_timestamp"+direction);
            }
        } catch(SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    public void clearNoNetworkItem() {
        SQLiteDatabase db = getWritableDatabase();
        // Empties only the offline table. Its AUTOINCREMENT counter is not reset.
        db.delete("mail_list_nonetwork_process", null, null);
        db.close();
    }


    /**
     * Deletes mail records with a timestamp before the given one.
     */
    public void deleteEmailRecordsBySyncDays(long cutTimeStamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The cutoff is concatenated as a numeric literal rather than bound. Only mail_list
            // rows are removed, so their attachment rows stay.
            db.delete("mail_list", "mail_timestamp<" + String.valueOf(cutTimeStamp), null);
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    public Cursor queryMailsHasAttachmentBySyncTimeStamp(long cutTimeStamp) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Returns older mails with has_attachment=1. The cutoff is bound as text, the same way
            // as in the timestamp deletes above.
            return db.query("mail_list", null, "mail_timestamp<? and has_attachment=?", new String[] {String.valueOf(cutTimeStamp), String.valueOf(1)}, null, null, null);
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    public Cursor queryMailsContentsPathBySyncTimeStamp(long cutTimeStamp) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Skips rows whose mail_content_path is NULL or empty, so every row returned has a
            // path string that is not empty.
            return db.query("mail_list", null, "mail_timestamp<? AND mail_content_path IS NOT NULL AND mail_content_path != ?", new String[] {String.valueOf(cutTimeStamp), ""}, null, null, null);
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
            super.close();
            return null;
        }
    }

    /**
     * Clears all cached mail data of the given server.
     */
    public void clearCache(String nasId) {
        // A null nasId returns without opening the database.
        if (nasId == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Deletes from five tables in sequence with no transaction. If one delete throws, the
        // later deletes are skipped and the earlier ones stay done.
        try {
            String[] whereArgs = {nasId};
            db.delete("mail_accounts", "nas_id=?", whereArgs);
            db.delete("mail_account_folders", "nas_id=?", whereArgs);
            db.delete("mail_list", "nas_id=?", whereArgs);
            db.delete("mail_attachment", "nas_id=?", whereArgs);
            db.delete("mail_list_nonetwork_process", "nas_id=?", whereArgs);
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Clears cached mail data of the given folder.
     */
    public void clearCache(String nasId, int accountId, String folderName) {
        // An accountId of 0 is rejected along with null keys, so no rows with account_id 0 are
        // ever cleared here.
        if (nasId == null || folderName == null || accountId == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();

        try {
            String[] whereArgs = {nasId, String.valueOf(accountId), folderName};
            // Only that folder's rows are removed; the mail_accounts row of the account stays.
            db.delete("mail_account_folders", "nas_id=? and account_id=? and folder_name=?", whereArgs);
            db.delete("mail_list", "nas_id=? and account_id=? and folder_name=?", whereArgs);
            db.delete("mail_attachment", "nas_id=? and account_id=? and folder_name=?", whereArgs);
            db.delete("mail_list_nonetwork_process", "nas_id=? and account_id=? and folder_name=?", whereArgs);

        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Clears cached mail data of the given account.
     */
    public void clearCache(String nasId, int accountId) {
        // An accountId of 0 or a null nasId does nothing. Otherwise the account's rows are removed
        // from all five mail tables, mail_accounts included.
        if (nasId == null || accountId == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();

        try {
            String[] whereArgs = {nasId, String.valueOf(accountId)};
            db.delete("mail_accounts", "nas_id=? and account_id=?", whereArgs);
            db.delete("mail_account_folders", "nas_id=? and account_id=?", whereArgs);
            db.delete("mail_list", "nas_id=? and account_id=?", whereArgs);
            db.delete("mail_attachment", "nas_id=? and account_id=?", whereArgs);
            db.delete("mail_list_nonetwork_process", "nas_id=? and account_id=?", whereArgs);
        } catch (SQLException sqle) {
            DebugLog.log(sqle.getMessage());
        } finally {
            db.close();
        }
    }
}
