/*
 * Runs ImportPhoneBookContactsService against a loopback server and an in-test contacts provider.
 * Each test first registers its reply contexts. logIn then starts the server, stores a session for
 * its port with token and version preferences, and mounts PhoneBook under the contacts authority.
 * The service is started, and the test polls the main looper until the service stops itself or an
 * upload body is captured. @After destroys the service, stops the server and clears the session.
 */
package com.zendavel.mobile.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.sun.net.httpserver.HttpServer;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportPhoneBookContactsServiceTest {
    private HttpServer server;
    /**
     * Holds the body of the one request a test keeps; it is written on the server thread and read
     * by the polling loop, hence volatile.
     */
    private volatile String uploaded;
    private ServiceController<ImportPhoneBookContactsService> importService;

    /** The phone book: one contact with one row per kind of data. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row follows DATA_COLUMNS: contact id, MIME type, then data1 to data6; for example
         * the Im row has its protocol in data5, and the Event row has type 3, Event.TYPE_BIRTHDAY,
         * in data2.
         */
        private static final List<Object[]> DATA = Arrays.asList(
                new Object[]{"1", CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", "Ann", "Lee", null, null, null},
                new Object[]{"1", CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Acme, Inc.", null, null, "CTO", null, null},
                new Object[]{"1", CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ann@acme.com", "2", null, null, null, null},
                new Object[]{"1", CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ann@home.net", "1", null, null, null, null},
                new Object[]{"1", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+1 650 253 0000", "2", null, null, null, null},
                new Object[]{"1", CommonDataKinds.Im.CONTENT_ITEM_TYPE, "ann.lee", null, null, null, "3", null},
                new Object[]{"1", CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1990-01-02", "3", null, null, null, null},
                new Object[]{"1", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St\nSpringfield", null, null, null, null, null},
                new Object[]{"1", CommonDataKinds.Note.CONTENT_ITEM_TYPE, "Says \"hi\"", null, null, null, null, null},
                new Object[]{"1", CommonDataKinds.Website.CONTENT_ITEM_TYPE, "acme.com", null, null, null, null, null});
        private static final List<String> DATA_COLUMNS = Arrays.asList("contact_id", "mimetype", "data1", "data2", "data3", "data4", "data5", "data6");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // With no projection, the cursor has only the _ID column.
            String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Requests on the contacts table get the single contact; every other URI is treated as
            // the data table.
            if (uri.getPathSegments().get(0).equals("contacts")) {
                Object[] contact = {"1", "L1", "1700000000000"};
                List<String> names = Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP);
                // Values are picked by column name, so a projection on contacts may name only _ID,
                // LOOKUP_KEY and CONTACT_LAST_UPDATED_TIMESTAMP.
                cursor.addRow(Arrays.stream(columns).map(c -> contact[names.indexOf(c)]).toArray());
            } else {
                for (Object[] row : DATA) {
                    // The selection text is ignored; the first two selection arguments are taken
                    // as contact id and MIME type, so both must be given, and each query returns
                    // one kind of data.
                    if (row[0].equals(args[0]) && row[1].equals(args[1])) {
                        cursor.addRow(Arrays.stream(columns).map(c -> row[DATA_COLUMNS.indexOf(c)]).toArray());
                    }
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // The write methods below change nothing and return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stopServer() {
        importService.destroy();
        server.stop(0);
        // Clears the static session so the next test starts without one.
        CommonResource.setSessionInfo(null);
    }

    /**
     * Contexts match by the longest path prefix, so a root context answers only paths the more
     * specific ones do not; keep stores that context's request body in uploaded.
     */
    private void reply(String path, String body, boolean keep) {
        server.createContext(path, exchange -> {
            // The request body is read in full before replying, whether or not it is kept.
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (keep) {
                uploaded = request;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private void logIn() {
        // Started after every reply context is registered and before the session is built, because
        // the session needs the bound port.
        server.start();
        QCL_Session session = new QCL_Session();
        session.setSSL("http://");
        session.setServerHost("127.0.0.1");
        session.setPortInt(server.getAddress().getPort());
        CommonResource.setSessionInfo(session);
        AppPreferences.getAppPreferences(RuntimeEnvironment.getApplication()).putString("token", "t0k3n");
        AppPreferences.getAppPreferences(RuntimeEnvironment.getApplication()).putString("version_code", "1.3.0");
        // Mounting PhoneBook under ContactsContract.AUTHORITY sends the service's contact queries
        // to it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void aRefusedLastSyncStopsTheImport() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A last-sync reply with status false is expected to end the import with stopSelf.
        reply("/mcsapi/api/v1/imports/last-sync/", "{\"status\":false}", false);
        logIn();

        // startCommand with flags 0 and start id 1 calls onStartCommand on the created service.
        importService = Robolectric.buildService(ImportPhoneBookContactsService.class, new Intent()).create().startCommand(0, 1);
        ImportPhoneBookContactsService service = importService.get();
        // Up to 1500 polls of 10 ms each, about 15 seconds, idling the looper between them.
        for (int i = 0; i < 1500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void uploadsTheWholePhoneBookAsOneCsvRowPerContact() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/mcsapi/api/v1/imports/last-sync/", "{\"status\":true,\"data\":{}}", false);
        // Only the import context keeps its request; the root context answers any other call with
        // a plain success.
        reply("/mcsapi/api/v1/imports", "{\"status\":true,\"data\":{\"group_name\":\"phone\",\"transaction_id\":\"t1\"}}", true);
        reply("/", "{\"status\":true}", false);
        logIn();

        importService = Robolectric.buildService(ImportPhoneBookContactsService.class, new Intent()).create().startCommand(0, 1);
        for (int i = 0; i < 1500 && uploaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The header line of the uploaded CSV begins with these columns.
        assertTrue(uploaded, uploaded.contains("First Name,Middle Name,Last Name,Nickname,Title,Email-Home,"));
        // One contact gives one row. Values are quoted, both emails share one cell joined by |||,
        // the comma in the company name stays inside quotes, the postal newline becomes a space
        // and inner quotes are doubled. The row ends with the lookup key and update time from the
        // contacts row, unquoted.
        assertTrue(uploaded, uploaded.contains("\"Ann\",,\"Lee\",,\"CTO\",\"ann@acme.com|||ann@home.net\",,,\"+1 650 253 0000\",,,,,,,,"
                + "\"Acme, Inc.\",,\"1 Main St Springfield\",\"acme.com\",,,,,,,,\"skype\",\"ann.lee\",,,\"birthday\",\"1990-01-02\","
                + "\"Says \"\"hi\"\"\",,,L1,2023-11-14T22:13:20.000Z\n"));
    }
}
