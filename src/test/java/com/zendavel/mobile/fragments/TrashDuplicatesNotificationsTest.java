/*
 * Drives the logged-in landing screen through the trash, duplicate-merge and notification flows:
 * each test seeds the server through app, acts on real views, then checks both the UI and the
 * server's data over REST. start builds a fresh ContactsApp before every test and stop shuts it
 * after, so no test sees another's contacts. serverContacts turns a /contacts response into "first
 * last" strings so assertions compare plain name lists. Screens that open other activities are
 * driven by building the started activity with startNext and handing its result back to the caller
 * by hand.
 */
package com.zendavel.mobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.zendavel.mobile.mycontacts.DuplicateSubListActivity;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.MergeHistoryActivity;
import com.zendavel.mobile.mycontacts.MergedSubListActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.services.DownloadFileService;
import com.zendavel.mobile.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.ContactsApp;

@RunWith(RobolectricTestRunner.class)
public class TrashDuplicatesNotificationsTest {
    /**
     * Per-test handle created in start and stopped in stop; every test reaches the server and the
     * UI helpers through it.
     */
    private ContactsApp app;

    @Before
    public void start() throws Exception {
        app = ContactsApp.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns the names of the first page of up to 50 server contacts in response order, each as
     * fname and lname joined by a space; query is appended raw to the URL, so it must begin with &
     * as in "&is_active=false", and an empty string fetches the default listing.
     */
    private List<String> serverContacts(String query) {
        List<String> names = new ArrayList<>();
        for (JsonElement c : app.rest("GET", "/contacts?limit=50&page=0" + query, null).getAsJsonObject().getAsJsonArray("data")) {
            names.add(c.getAsJsonObject().get("fname").getAsString() + " " + c.getAsJsonObject().get("lname").getAsString());
        }
        return names;
    }

    /** Checks row i of a list view (the adapter's own row) by tapping its checkbox. */
    private static void tick(ListView list, int i) {
        // Waits first because the adapter fills asynchronously: asking for row i of a short or
        // still-empty adapter would not find it, and the non-null item check covers rows counted
        // but not yet filled.
        ContactsApp.waitUntil(() -> list.getAdapter().getCount() > i && list.getAdapter().getItem(i) != null);
        ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.img_btn_tick)).performClick();
    }

    @Test
    public void deletedContactsAreRestoredOrDeletedForGoodFromTheTrash() {
        // Two contacts are deleted from the landing list; in the trash the first is restored and
        // the other deleted for good.
        app.addContact("Gus", "Gray", null);
        app.addContact("Hal", "Hill", null);
        LandingActivity landing = app.logIn();
        View list = landing.getWindow().getDecorView();
        for (String name : new String[]{"Gus Gray", "Hal Hill"}) {
            // The row is found by its displayed name, not its position, since deleting the first
            // contact shifts the rows below it.
            ContactsApp.row(list, R.id.contact_list, ContactsApp.rowOf(list, R.id.contact_list, R.id.txt_profile, name)).findViewById(R.id.image_delete).performClick();
            ((AlertDialog) ContactsApp.shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets the delete finish before the next lookup, so the second name is searched in the
            // refreshed list.
            ContactsApp.settle();
        }

        // Drawer entry 8 leads to the screen holding the trash list, which must show both deleted
        // contacts in the asserted order.
        ContactsApp.openDrawerEntry(landing, 8);
        View trash = ContactsApp.currentScreen(landing).getView();
        assertEquals(Arrays.asList("Gus Gray", "Hal Hill"), ContactsApp.rowTexts(trash, R.id.trash_contacts_list, R.id.txt_profile));
        // Ticks row 0, Gus Gray, and restores it, leaving Hal Hill alone in the trash.
        ContactsApp.row(trash, R.id.trash_contacts_list, 0).findViewById(R.id.img_btn_tick).performClick();
        trash.findViewById(R.id.btn_trash_restore).performClick();
        assertEquals(Collections.singletonList("Hal Hill"), ContactsApp.rowTexts(trash, R.id.trash_contacts_list, R.id.txt_profile));
        // Row 0 is now Hal Hill; deleting from the trash needs the confirmation dialog accepted.
        ContactsApp.row(trash, R.id.trash_contacts_list, 0).findViewById(R.id.img_btn_tick).performClick();
        trash.findViewById(R.id.btn_trash_delete).performClick();
        ((AlertDialog) ContactsApp.shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ContactsApp.rowTexts(trash, R.id.trash_contacts_list, R.id.txt_profile).isEmpty());

        // Gus Gray is active again, and the empty is_active=false result shows Hal Hill was
        // removed rather than kept as inactive.
        assertEquals(Collections.singletonList("Gus Gray"), serverContacts(""));
        assertTrue(serverContacts("&is_active=false").isEmpty());
    }

    @Test
    public void duplicatesAreMergedAndRestoredFromTheMergeHistory() {
        // Same name with different phones, so the two form one duplicate group.
        app.addContact("Ivy", "Irwin", "+15550111");
        app.addContact("Ivy", "Irwin", "+15550222");
        LandingActivity landing = app.logIn();
        // A server package of version 1.0.0 has no duplicate merging: the app says so instead.
        AppPreferences.getAppPreferences(landing).putString("version_code", "1.0.0");
        ContactsApp.openDrawerEntry(landing, 7);
        assertEquals(landing.getString(R.string.str_upgrade_app_msg), ((TextView) ContactsApp.shownDialog().findViewById(android.R.id.message)).getText().toString());
        // The duplicates fragment is not shown, so the dialog is dismissed before retrying with a
        // higher version_code.
        assertFalse(ContactsApp.currentScreen(landing) instanceof DuplicateListFragment);
        ContactsApp.shownDialog().dismiss();
        AppPreferences.getAppPreferences(landing).putString("version_code", "1.3.0");
        ContactsApp.openDrawerEntry(landing, 7);
        ContactsApp.settle();
        View screen = ContactsApp.currentScreen(landing).getView();

        // The group opens its contacts; both are picked and merged.
        ListView groups = screen.findViewById(R.id.duplicate_groups_list);
        // performItemClick with group 0's row view fires the list's click handler, which starts
        // DuplicateSubListActivity; startNext then builds that started activity.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        DuplicateSubListActivity group = ContactsApp.startNext(DuplicateSubListActivity.class);
        ListView contacts = group.findViewById(R.id.duplicate_contacts_list);
        tick(contacts, 0);
        tick(contacts, 1);
        shadowOf(group).clickMenuItem(R.id.action_save);
        // Robolectric does not carry results between separately built activities, so the save
        // result is passed to landing by hand before the merge button is pressed.
        shadowOf(landing).receiveResult(group.getIntent(), Activity.RESULT_OK, shadowOf(group).getResultIntent());
        screen.findViewById(R.id.btn_merge).performClick();
        ContactsApp.settle();
        // Merging empties the group list and leaves a single Ivy Irwin on the server.
        assertEquals(0, groups.getAdapter().getCount());
        assertEquals(Collections.singletonList("Ivy Irwin"), serverContacts(""));

        // The merge history entry opens the merged-away contact, which is picked and restored.
        screen.findViewById(R.id.btn_merge_history).performClick();
        MergeHistoryActivity history = ContactsApp.startNext(MergeHistoryActivity.class);
        ListView merges = history.findViewById(R.id.merge_contacts_list);
        // Waits until the history list holds at least two rows before opening row 0.
        ContactsApp.waitUntil(() -> merges.getAdapter().getCount() > 1);
        merges.performItemClick(merges.getAdapter().getView(0, null, merges), 0, 0);
        MergedSubListActivity merged = ContactsApp.startNext(MergedSubListActivity.class);
        tick(merged.findViewById(R.id.duplicate_contacts_list), 0);
        shadowOf(merged).clickMenuItem(R.id.action_save);
        // Same hand-off as for the duplicate group: the picked merged contact goes back to the
        // history screen before restore is pressed.
        shadowOf(history).receiveResult(merged.getIntent(), Activity.RESULT_OK, shadowOf(merged).getResultIntent());
        history.findViewById(R.id.btn_restore).performClick();
        ContactsApp.settle();
        // Restoring brings back the merged-away Ivy Irwin, so the server lists two again.
        assertEquals(Arrays.asList("Ivy Irwin", "Ivy Irwin"), serverContacts(""));
    }

    @Test
    public void exportNotificationIsShownWithTheBadgeAndMarkedRead() {
        // The vcard export is posted and app.mcs tasks are awaited for up to 10000 ms before
        // login, so one notification already exists and the badge should read 1.
        app.addContact("Jo", "Jones", null);
        app.rest("POST", "/exports", "{\"export_type\":[\"vcard\"],\"is_active\":true}");
        assertTrue(app.mcs.awaitTasks(10000));
        LandingActivity landing = app.logIn();
        TextView badge = landing.findViewById(R.id.notifications_count_textview);
        // The badge may appear after login rather than at once, hence the wait.
        ContactsApp.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        ContactsApp.openDrawerFooter(landing, R.id.notifications_parent_layout);
        View screen = ContactsApp.currentScreen(landing).getView();
        List<String> titles = ContactsApp.rowTexts(screen, R.id.notifications_list, R.id.notification_title);
        // The file name carries two digit runs that change per run, so it is matched by pattern;
        // titles.toString() is the failure message.
        assertTrue(titles.toString(), titles.size() == 1 && titles.get(0).matches("Exported contacts to contacts_\\d+_\\d+\\.vcf"));
        screen.findViewById(R.id.btn_mark_all_read).performClick();
        ContactsApp.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notifications_empty_textview).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        // Mark all read empties the list, hides the badge and leaves zero unread notifications on
        // the server.
        assertEquals(0, app.rest("GET", "/notifications?read=false", null).getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void exportIsDownloadedFromItsNotification() {
        app.addContact("Jo", "Jones", null);
        app.rest("POST", "/exports", "{\"export_type\":[\"vcard\"],\"is_active\":true}");
        assertTrue(app.mcs.awaitTasks(10000));
        LandingActivity landing = app.logIn();
        ContactsApp.openDrawerFooter(landing, R.id.notifications_parent_layout);
        View screen = ContactsApp.currentScreen(landing).getView();
        // Strips the title prefix to get the exported file name, used below to check both the
        // download notification and the file.
        String name = ContactsApp.rowTexts(screen, R.id.notifications_list, R.id.notification_title).get(0).replace("Exported contacts to ", "");
        // The row's action starts DownloadFileService; its intent is picked up from the
        // application below and run by hand.
        ContactsApp.row(screen, R.id.notifications_list, 0).findViewById(R.id.action).performClick();

        // Downloads under external storage, as on a device (Robolectric keeps the two apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent download = shadowOf(landing.getApplication()).getNextStartedService();
        // Building the service with that intent and calling startCommand with flags 0 and startId
        // 1 runs the download.
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of the download, so the notification and file
        // can be checked.
        ContactsApp.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) landing.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(name + " Downloaded", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
        // A non-empty file under the public Downloads folder, named as in the title, shows the
        // content arrived.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).length() > 0);
    }
}
