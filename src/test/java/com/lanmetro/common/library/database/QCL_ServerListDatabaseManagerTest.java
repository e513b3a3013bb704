package com.lanmetro.common.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QCL_ServerListDatabaseManagerTest {
    private static final String[] REQUIRED_FLAGS = {"remember_password", "ssl_login", "use_auto_port",
            "user_input_port_mode", "is_qgenie", "is_guest_login", "unknown_domainip", "system_cmd_process_failed",
            "user_home", "qsync", "qsync_folder", "ssl_certificate_stored", "pair_status", "unpair_status",
            "need_to_update_pair_at_next_login", "is_openin_nas", "has_ssl_login_pass", "is_newserver",
            "is_support_sleep_mode", "is_monitorfolder_nas", "cloud_device_type"};

    private static ContentValues server(String uniqueId, String name, String host) {
        ContentValues values = new ContentValues();
        values.put("unique_id", uniqueId);
        values.put("name", name);
        values.put("hostip", host);
        values.put("port", 8080);
        values.put("system_port", 8080);
        values.put("system_ssl_port", 443);
        values.put("web_port", 80);
        values.put("web_ssl_port", 8081);
        for (String flag : REQUIRED_FLAGS)
            values.put(flag, 0);
        return values;
    }

    private static String hostOf(QCL_ServerListDatabaseManager manager, String uniqueId) {
        Cursor c = manager.queryByUniqueId(uniqueId);
        try {
            assertTrue("no row for " + uniqueId, c.moveToFirst());
            return c.getString(c.getColumnIndex("hostip"));
        } finally {
            c.close();
        }
    }

    @Test
    public void serversAreInsertedQueriedAndUpdated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the app's package name picks its own database file
        assertEquals("qcontactz_db", QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context));

        QCL_ServerListDatabaseManager manager = new QCL_ServerListDatabaseManager(context);
        manager.insert(server("uid-1", "Office NAS", "192.0.2.10"));
        manager.insert(server("uid-2", "Home NAS", "192.0.2.20"));
        assertEquals(2, manager.getServerListDataCount());
        assertEquals("192.0.2.20", hostOf(manager, "uid-2"));

        Thread.sleep(5);
        ContentValues change = new ContentValues();
        change.put("hostip", "nas.example.org");
        manager.update(change, "uid-1");
        assertEquals("nas.example.org", hostOf(manager, "uid-1"));
        assertEquals("192.0.2.20", hostOf(manager, "uid-2"));

        // the most recently written server comes first
        Cursor all = manager.query();
        assertTrue(all.moveToFirst());
        assertEquals("uid-1", all.getString(all.getColumnIndex("unique_id")));
        all.close();
        manager.close();
    }

    @Test
    public void aTableOfAnOlderSchemaIsRebuiltKeepingItsServers() {
        Context context = RuntimeEnvironment.getApplication();
        String name = QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context);
        context.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        old.execSQL("CREATE TABLE serverlist (_id INTEGER primary key autoincrement, unique_id text not null,"
                + " name text not null, hostip text not null, time_used DATETIME not null, port INTEGER)");
        old.execSQL("INSERT INTO serverlist (unique_id, name, hostip, time_used) VALUES ('old-1', 'Old NAS', '192.0.2.5', '2020-01-01 00:00:00.000')");
        // A column the new schema requires may hold NULL in an old row.
        old.execSQL("INSERT INTO serverlist (unique_id, name, hostip, time_used, port) VALUES ('old-2', 'Older NAS', '192.0.2.6', '2019-01-01 00:00:00.000', NULL)");
        old.close();

        QCL_ServerListDatabaseManager manager = new QCL_ServerListDatabaseManager(context);
        manager.insert(server("uid-3", "New NAS", "192.0.2.30"));
        assertEquals(3, manager.getServerListDataCount());
        assertEquals("192.0.2.5", hostOf(manager, "old-1"));
        assertEquals("192.0.2.6", hostOf(manager, "old-2"));
        assertEquals("192.0.2.30", hostOf(manager, "uid-3"));
        assertEquals("8080", manager.getColumnValueByUniqueId("uid-3", "port"));
        manager.close();
    }
}
