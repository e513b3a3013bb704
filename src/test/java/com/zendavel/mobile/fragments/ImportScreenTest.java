/*
 * Drives the import screen of a logged-in app through three flows. The first is a CSV upload
 * mapped by hand, the second the phone book upload both on demand and through its alarm, and the
 * third adding, configuring and removing a Google account. Each flow is checked against what the
 * contacts server holds afterwards. openImportScreen logs in and opens drawer entry 5 before every
 * test, and stop shuts the app down after each one. PhoneBook serves the device contacts that the
 * phone book upload reads.
 */
package com.zendavel.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendavel.mobile.mycontacts.CSVMappingActivity;
import com.zendavel.mobile.mycontacts.ImportSettingsActivity;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.receivers.ImportPhoneContactsReceiver;
import com.zendavel.mobile.services.ImportPhoneBookContactsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.google.GoogleSignInStandIn;
import testsupport.ContactsApp;

@RunWith(RobolectricTestRunner.class)
public class ImportScreenTest {
    private ContactsApp app;
    private LandingActivity landing;
    /**
     * Root view of the import screen, taken once in openImportScreen; the tests look up buttons
     * and list rows under it.
     */
    private View screen;

    /** A phone book of two contacts with their names only. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row holds an id, a given name and a family name. query answers three kinds of URI
         * from them.
         */
        private static final String[][] CONTACTS = {{"1", "Eve", "Evans"}, {"2", "Finn", "Ford"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Without a projection the cursor has the _ID column only.
            String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Data URIs look up name rows. args[0] is the contact id, and args[1] must be the
            // structured-name item type; any other kind, such as a phone, gets no rows.
            boolean data = uri.getPathSegments().get(0).equals("data");
            for (String[] contact : CONTACTS) {
                if (data ? contact[0].equals(args[0]) && args[1].equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        : uri.getPathSegments().size() == 1 || uri.getLastPathSegment().equals(contact[0])) {
                    List<Object> row = new ArrayList<>();
                    for (String column : columns) {
                        List<String> known = Arrays.asList(ContactsContract.Contacts._ID, "data2", "data3", ContactsContract.Contacts.LOOKUP_KEY);
                        // Known columns map by position: _ID to the id, data2 to the given name
                        // and data3 to the family name. The lookup key is "L" plus the id, so id 1
                        // gives L1. Any other column is null.
                        row.add(known.indexOf(column) >= 0 ? (known.indexOf(column) < 3 ? contact[known.indexOf(column)] : "L" + contact[0]) : null);
                    }
                    cursor.addRow(row.toArray());
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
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

    @Before
    public void openImportScreen() throws Exception {
        app = ContactsApp.start();
        landing = app.logIn();
        ContactsApp.openDrawerEntry(landing, 5);
        ContactsApp.settle();
        screen = ContactsApp.currentScreen(landing).getView();
    }

    @After
    public void stop() {
        app.stop();
    }

    private List<String> serverContacts() {
        List<String> names = new ArrayList<>();
        // Reads only page 0 with a limit of 50, so names beyond the first 50 contacts would be
        // missed.
        for (JsonElement c : app.rest("GET", "/contacts?limit=50&page=0", null).getAsJsonObject().getAsJsonArray("data")) {
            names.add(c.getAsJsonObject().get("fname").getAsString() + " " + c.getAsJsonObject().get("lname").getAsString());
        }
        return names;
    }

    @Test
    public void csvFileIsImportedWithTheChosenColumnMapping() throws Exception {
        File csv = new File(Files.createTempDirectory("import").toFile(), "friends.csv");
        // The header row gives the column names the mapping screen lists, and two data rows
        // follow.
        Files.write(csv.toPath(), "Given,Surname,Cell\nCarol,Chen,5550101\nDan,Diaz,5550102\n".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.btn_import_file).performClick();
        // The import button starts a GET_CONTENT picker. Its result is handed back to the landing
        // activity as if the user had picked the file.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(landing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));

        // No template knows these columns: the user maps them to first and last name.
        CSVMappingActivity mapping = ContactsApp.startNext(CSVMappingActivity.class);
        View root = mapping.getWindow().getDecorView();
        // Each pair holds a column header and the position chosen for it in that row's spinner.
        for (String[] choice : new String[][]{{"Given", "1"}, {"Surname", "3"}}) {
            View row = ContactsApp.row(root, R.id.csv_mapping_fields, ContactsApp.rowOf(root, R.id.csv_mapping_fields, R.id.header_textview, choice[0]));
            Spinner field = row.findViewById(R.id.template_values);
            // The selection listener is called directly with the position, so the mapping records
            // the choice at once.
            field.getOnItemSelectedListener().onItemSelected(field, null, Integer.parseInt(choice[1]), 0);
        }
        mapping.findViewById(R.id.btn_start).performClick();
        // Pressing start finishes the mapping screen. The import itself runs as a server task, and
        // awaitTasks waits up to 10000 for it.
        ContactsApp.waitUntil(mapping::isFinishing);
        assertTrue(app.mcs.awaitTasks(10000));

        ContactsApp.openDrawerEntry(landing, 1);
        assertTrue(ContactsApp.rowTexts(landing.getWindow().getDecorView(), R.id.contact_list, R.id.txt_profile)
                .containsAll(Arrays.asList("Carol Chen", "Dan Diaz")));
        ContactsApp.openDrawerEntry(landing, 5);
        // The history then holds a single file entry, with its type and file name on two lines.
        assertEquals(Collections.singletonList("File\nfriends.csv"),
                ContactsApp.rowTexts(ContactsApp.currentScreen(landing).getView(), R.id.import_history_list, R.id.import_type));
    }

    @Test
    public void phoneBookIsUploadedNowAndOnItsAlarm() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ImportPhoneBookContactsService.isImportInProgress = false; // static: another test's upload may have left it set
        // Registers PhoneBook under the contacts authority, so the app's ContactsContract queries
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Granted up front, so the app's permission checks pass without a prompt.
        shadowOf(context).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        screen.findViewById(R.id.btn_import_phone).performClick();
        ContactsApp.shownDialog().findViewById(R.id.from_phone_storage).performClick();
        ImportSettingsActivity settings = ContactsApp.startNext(ImportSettingsActivity.class);

        // A weekly upload sets an alarm whose broadcast starts the upload service.
        settings.findViewById(R.id.radio_import_every_week).performClick();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent holds the broadcast intent. Delivering it to the
        // receiver by hand replaces waiting for the alarm to fire.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new ImportPhoneContactsReceiver().onReceive(context, alarm);
        assertEquals(ImportPhoneBookContactsService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        // A manual upload asks for full or partial; choosing full must reach the service as
        // FULL_IMPORT_ACTION.
        settings.findViewById(R.id.btn_manual_phone_import).performClick();
        AlertDialog choice = (AlertDialog) ContactsApp.shownDialog();
        choice.findViewById(R.id.full_radio_btn).performClick();
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent upload = shadowOf(context).getNextStartedService();
        assertEquals(ImportPhoneBookContactsService.FULL_IMPORT_ACTION, upload.getAction());
        // Robolectric does not run started services by itself, so the recorded intent is run
        // through a built service, with create before startCommand as the system would order them.
        ServiceController<ImportPhoneBookContactsService> service = Robolectric.buildService(ImportPhoneBookContactsService.class, upload).create().startCommand(0, 1);
        // The upload runs asynchronously, so the test polls the server until both phone book
        // contacts appear.
        ContactsApp.waitUntil(() -> serverContacts().containsAll(Arrays.asList("Eve Evans", "Finn Ford")));
        // Destroying the service keeps it from outliving the test.
        service.destroy();
    }

    private JsonObject googleAccount() {
        // First sync account the server lists; only one is added in the test that calls this.
        return app.rest("GET", "/imports/google/sync", null).getAsJsonArray().get(0).getAsJsonObject();
    }

    // Opens the first Google account's settings, notes the interval shown, picks another and presses OK.
    private int setSyncInterval(int option) {
        ContactsApp.row(screen, R.id.google_accounts_list, 0).findViewById(R.id.image_settings).performClick();
        AlertDialog dialog = (AlertDialog) ContactsApp.shownDialog();
        // Read before the new option is checked, so the returned value is the interval the dialog
        // opened with.
        int shown = ((RadioGroup) dialog.findViewById(R.id.frequency_options)).getCheckedRadioButtonId();
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ContactsApp.settle();
        return shown;
    }

    @Test
    public void googleAccountIsAddedBySignInAndRemoved() {
        screen.findViewById(R.id.btn_add_google_account).performClick();
        GoogleSignInStandIn signIn = ContactsApp.startNext(GoogleSignInStandIn.class);
        ((EditText) signIn.findViewById(GoogleSignInStandIn.EMAIL_ID)).setText("ann@example.com");
        signIn.findViewById(GoogleSignInStandIn.SIGN_IN_ID).performClick();
        shadowOf(landing).receiveResult(signIn.getIntent(), shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // The list shows a numbered account label, not the e-mail typed at sign-in.
        assertEquals(Collections.singletonList("Google account 1"), ContactsApp.rowTexts(screen, R.id.google_accounts_list, R.id.username));

        // The sync interval the server saves is the one the settings show next time.
        setSyncInterval(R.id.option3);
        // The server saves asynchronously, so the test polls until option3 appears in
        // trigger_break as 60.
        ContactsApp.waitUntil(() -> "60".equals(googleAccount().get("trigger_break").getAsString()));
        // Once the server has lost the account, it refuses a change, and the settings keep the saved interval.
        app.rest("POST", "/imports/google/sync", "{\"ids\":[\"" + googleAccount().get("_id").getAsString() + "\"]}");
        // The change to option5 is refused, so the dialog still opens on option3. The second call
        // checks that the refused choice was not kept either.
        assertEquals(R.id.option3, setSyncInterval(R.id.option5));
        assertEquals(R.id.option3, setSyncInterval(R.id.option3));

        ContactsApp.row(screen, R.id.google_accounts_list, 0).findViewById(R.id.image_delete).performClick();
        ((AlertDialog) ContactsApp.shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting after confirmation empties the list on screen, and the server then lists no
        // accounts.
        assertTrue(ContactsApp.rowTexts(screen, R.id.google_accounts_list, R.id.username).isEmpty());
        assertEquals(0, app.rest("GET", "/imports/google/sync", null).getAsJsonArray().size());
    }
}
