/*
 * Before every test the app starts fresh with two contacts on the contacts server, and it is
 * stopped after each test. bob holds the id of the contact that has a phone number. Tests log in
 * through ContactsApp, drive the landing activity's drawer and the screens it opens, and check
 * results both in the views and through app.rest against the server. screen() finds the child
 * fragment that holds the list inside AllContactsFragment, and tapRow taps a swipe row's surface.
 * save and openPasswordScreen serve the two high-security password tests. tokenFor checks on the
 * server which password it accepts.
 */
package com.zendavel.mobile.mycontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.ContactsApp.currentScreen;
import static testsupport.ContactsApp.openDrawerEntry;
import static testsupport.ContactsApp.openDrawerFooter;
import static testsupport.ContactsApp.press;
import static testsupport.ContactsApp.row;
import static testsupport.ContactsApp.rowOf;
import static testsupport.ContactsApp.rowTexts;
import static testsupport.ContactsApp.settle;
import static testsupport.ContactsApp.shownDialog;
import static testsupport.ContactsApp.startNext;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.login.common.CommonResource;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.mobile.baseactivity.BaseFragmentActivity;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.fragments.AllContactsFragment;
import com.zendavel.mobile.fragments.BackgroundTaskFragment;
import com.zendavel.mobile.fragments.ContactListFragment;
import com.zendavel.mobile.fragments.HighSecurityPasswordFragment;
import com.zendavel.mobile.models.ResetNavigationDrawer;
import com.zendavel.mobile.qnaplogin.about.AboutActivity;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.utils.AppPreferences;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import testsupport.ContactsApp;

/**
 * The main frame against the NAS and contacts server stand-ins, through the screens the drawer
 * opens: login hand-over, the contact list, detail, private contacts, groups, the high-security
 * password, export with its background task, about, session expiry and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
    private ContactsApp app;
    /**
     * Server id returned by addContact for the contact with a phone number; detail and group tests
     * compare against it.
     */
    private String bob;

    @Before
    public void start() throws Exception {
        app = ContactsApp.start();
        bob = app.addContact("Bob", "Brown", "+15550101");
        app.addContact("Alice", "Adams", null);
    }

    @After
    public void stop() {
        app.stop();
    }

    private static View screen(LandingActivity landing) {
        Fragment fragment = currentScreen(landing);
        if (fragment instanceof AllContactsFragment) {
            AllContactsFragment tabs = (AllContactsFragment) fragment;
            // The tab index picks the child fragment by its tag. Any index other than 0 or 1 means
            // the group tab.
            String tag = tabs.tabIndex == 0 ? "AllContacts" : tabs.tabIndex == 1 ? "FavContacts" : "Group";
            return tabs.getChildFragmentManager().findFragmentByTag(tag).getView();
        }
        return fragment.getView();
    }

    private static void tapRow(View root, int listId, int textId, String text) {
        View row = row(root, listId, rowOf(root, listId, textId, text));
        ((SwipeLayout) row).getSurfaceView().performClick();
        settle();
    }

    @Test
    public void logInSearchAboutSessionExpiryAndLogout() {
        LandingActivity landing = app.logIn();
        assertTrue(currentScreen(landing) instanceof AllContactsFragment);
        View list = screen(landing);
        assertEquals(asList("Alice Adams", "Bob Brown"), rowTexts(list, R.id.contact_list, R.id.txt_profile));
        // Section headers are the first letters of the names, in the same order as the rows.
        assertEquals(asList("A", "B"), rowTexts(list, R.id.contact_list, R.id.header_textview));
        ((EditText) list.findViewById(R.id.search_edittext)).setText("ali");
        assertEquals(asList("Alice Adams"), rowTexts(list, R.id.contact_list, R.id.txt_profile));

        openDrawerFooter(landing, R.id.about);
        AboutActivity about = startNext(AboutActivity.class);
        assertEquals("Stand-in NAS", ((QCL_Server) about.getIntent().getParcelableExtra("server")).getName());
        assertEquals("My Contacts", ((TextView) about.findViewById(R.id.qbu_IDTV_App_Name)).getText().toString());
        // sendFeedbackMail wraps the mail intent in a chooser, and the intent inside it carries
        // the recipient.
        AboutActivity.sendFeedbackMail(about);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // An expired session (status_code 10007) sends the user back to the login screen.
        app.mcs.expireSessions();
        ((EditText) list.findViewById(R.id.search_edittext)).setText("");
        settle();
        // Confirming the dialog opens the login screen and finishes the landing activity.
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        startNext(ServerLogin.class);
        assertTrue(landing.isFinishing());

        openDrawerFooter(landing, R.id.logout);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        startNext(ServerLogin.class);
        // After logout the stored NAS address reads 0.0.0.0.
        assertEquals("0.0.0.0", AppPreferences.getAppPreferences(landing).getString(AppPreferences.IP, null));
        // Once gone, the screen left no drawer listening for events.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(landing);
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ResetNavigationDrawer.class));
    }

    @Test
    public void searchFilterWithoutTheLastNameLeavesOutAMatchOnTheLastName() {
        LandingActivity landing = app.logIn();
        View list = screen(landing);
        list.findViewById(R.id.filter_button).performClick();
        Dialog filter = shownDialog();
        View root = filter.getWindow().getDecorView();
        // Two taps, first on "all" and then on last name, leave the filter without the last name,
        // as the results below show.
        row(root, R.id.filter_options_list, rowOf(root, R.id.filter_options_list, R.id.group_name_textview, landing.getString(R.string.str_all))).findViewById(R.id.group_checkbox).performClick();
        row(root, R.id.filter_options_list, rowOf(root, R.id.filter_options_list, R.id.group_name_textview, landing.getString(R.string.str_last_name))).findViewById(R.id.group_checkbox).performClick();
        press(filter, DialogInterface.BUTTON_POSITIVE);
        ((EditText) list.findViewById(R.id.search_edittext)).setText("brown");
        // With the last name left out, a match on it returns nothing, while a match on the given
        // name still returns the contact.
        assertEquals(asList(), rowTexts(list, R.id.contact_list, R.id.txt_profile));
        ((EditText) list.findViewById(R.id.search_edittext)).setText("bob");
        assertEquals(asList("Bob Brown"), rowTexts(list, R.id.contact_list, R.id.txt_profile));
    }

    @Test
    public void loggingInAgainAfterTheNasEndsItsSessionsTakesTheNewSession() {
        LandingActivity landing = app.logIn();
        // The dead session stays in the session map, and the map's order is chance: three rounds.
        for (int round = 0; round < 3; round++) {
            // Both servers drop their sessions, so the next request fails and the app has to log
            // in again.
            app.nas.expireSessions();
            app.mcs.expireSessions();
            ((EditText) screen(landing).findViewById(R.id.search_edittext)).setText("");
            settle();
            press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
            landing = ContactsApp.logInFrom(startNext(ServerLogin.class));
            // The session the app now holds must be one the NAS issued after the sessions ended,
            // not the dead one still in its map.
            assertTrue(app.nas.isValidSid(CommonResource.selectedSession.getSid()));
            assertEquals(asList("Alice Adams", "Bob Brown"), rowTexts(screen(landing), R.id.contact_list, R.id.txt_profile));
        }
    }

    @Test
    public void openAContactMakeItAFavouriteAndSetItsGroups() {
        // The group is made through the REST API before login, so the app loads it with the first
        // list.
        String friends = app.rest("POST", "/groups", "{\"name\":\"Friends\"}").getAsJsonObject().get("_id").getAsString();
        LandingActivity landing = app.logIn();
        tapRow(screen(landing), R.id.contact_list, R.id.txt_profile, "Bob Brown");
        ContactDetailActivity detail = startNext(ContactDetailActivity.class);
        settle();
        assertEquals(bob, detail.getIntent().getStringExtra(ContactDetailActivity.EXTRA_NAME));

        // immediateActionClicked takes the action's container, the parent of the icon button.
        detail.immediateActionClicked((View) detail.findViewById(R.id.ibtn_action_favorite).getParent());
        settle();
        assertTrue(app.rest("GET", "/contacts/" + bob, null).getAsJsonObject().get("is_favorite").getAsBoolean());

        detail.immediateActionClicked((View) detail.findViewById(R.id.ibtn_action_group).getParent());
        settle();
        Dialog groups = shownDialog();
        View root = groups.getWindow().getDecorView();
        row(root, R.id.group_list, rowOf(root, R.id.group_list, R.id.group_name_textview, "Friends")).findViewById(R.id.group_checkbox).performClick();
        press(groups, DialogInterface.BUTTON_POSITIVE);
        settle();
        // The contact's first group must be the one created above.
        assertEquals(friends, app.rest("GET", "/contacts/" + bob + "/groups", null).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("_id").getAsString());

        // Drawer entry 2 now lists only the contact just marked.
        openDrawerEntry(landing, 2);
        settle();
        assertEquals(asList("Bob Brown"), rowTexts(screen(landing), R.id.contact_list, R.id.txt_profile));
    }

    @Test
    public void aContactWithOnlyAPhoneIsSavedToTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LandingActivity landing = app.logIn();
        tapRow(screen(landing), R.id.contact_list, R.id.txt_profile, "Bob Brown");
        ContactDetailActivity detail = startNext(ContactDetailActivity.class);
        settle();
        detail.immediateActionClicked((View) detail.findViewById(R.id.ibtn_action_save).getParent());
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Saving to the device goes through the system contacts insert screen, started for a
        // result.
        Intent insert = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        // Only the phone number is sent, as a single data row.
        assertEquals(1, rows.size());
        assertEquals("+15550101", rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    @Test
    public void privateContactsAreBehindTheHighSecurityPassword() {
        LandingActivity landing = app.logIn();
        tapRow(screen(landing), R.id.contact_list, R.id.txt_profile, "Alice Adams");
        ContactDetailActivity detail = startNext(ContactDetailActivity.class);
        settle();
        View privateControl = (View) detail.findViewById(R.id.ibtn_action_private).getParent();
        // The private control first asks for confirmation. With no high-security password set yet,
        // it then opens the screen that creates one.
        privateControl.performClick();
        shownDialog().findViewById(R.id.yes_textview).performClick();
        BaseFragmentActivity passwordScreen = startNext(BaseFragmentActivity.class);
        settle();
        HighSecurityPasswordFragment screen = (HighSecurityPasswordFragment) passwordScreen.getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
        ((Spinner) screen.getView().findViewById(R.id.question_spinner)).setSelection(1);
        save(screen, R.id.password_edittext, "secret1", R.id.confirm_password_edittext, "secret1",
                R.id.security_ans_edittext, "rex");
        assertTrue(passwordScreen.isFinishing());
        // Pressed again once a password exists, the control marks the contact private, so it
        // leaves the main list.
        privateControl.performClick();
        settle();
        assertEquals(asList("Bob Brown"), rowTexts(screen(landing), R.id.contact_list, R.id.txt_profile));

        openDrawerEntry(landing, 3);
        Dialog dialog = shownDialog();
        EditText password = dialog.findViewById(R.id.password_edittext);
        password.setText("wrong12");
        // A wrong password keeps the dialog open and puts an error on its field.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(dialog.isShowing());
        assertEquals(landing.getString(com.zendavel.qtshttp.R.string.str_wrong_password),
                ((TextInputLayout) dialog.findViewById(R.id.password_textinputlayout)).getError().toString());

        password.setText("secret1");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(currentScreen(landing) instanceof ContactListFragment);
        assertEquals(asList("Alice Adams"), rowTexts(screen(landing), R.id.contact_list, R.id.txt_profile));
    }

    @Test
    public void createRenameOpenAndDeleteGroups() {
        String friends = app.rest("POST", "/groups", "{\"name\":\"Friends\"}").getAsJsonObject().get("_id").getAsString();
        // batch_update puts the contact in the group before login, so the group's member count
        // reads 1.
        app.rest("POST", "/contacts/batch_update", "{\"contact_ids\":[\"" + bob + "\"],\"update_data\":{\"groups\":{\"groups\":[{\"group_id\":\"" + friends + "\"}]}}}");
        LandingActivity landing = app.logIn();
        openDrawerEntry(landing, 4);
        settle();
        View groups = screen(landing);
        assertEquals(asList("Friends"), rowTexts(groups, R.id.list, R.id.groupNameTextView));

        groups.findViewById(R.id.add_group_fab).performClick();
        Dialog create = shownDialog();
        ((EditText) create.findViewById(R.id.group_name_edittext)).setText("friends");
        press(create, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(landing.getString(R.string.str_duplicate_group_name),
                ((TextInputLayout) create.findViewById(R.id.group_name_textinputlayout)).getError().toString());
        ((EditText) create.findViewById(R.id.group_name_edittext)).setText("Family");
        press(create, DialogInterface.BUTTON_POSITIVE);
        settle();
        // The new group is listed first.
        assertEquals(asList("Family", "Friends"), rowTexts(groups, R.id.list, R.id.groupNameTextView));

        row(groups, R.id.list, rowOf(groups, R.id.list, R.id.groupNameTextView, "Family")).findViewById(R.id.image_edit).performClick();
        Dialog rename = shownDialog();
        ((EditText) rename.findViewById(R.id.group_name_edittext)).setText("Relatives");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        settle();
        // The renamed group keeps its row, so the list is not re-sorted by name.
        assertEquals(asList("Relatives", "Friends"), rowTexts(groups, R.id.list, R.id.groupNameTextView));

        tapRow(groups, R.id.list, R.id.groupNameTextView, "Friends");
        GroupContactsActivity members = startNext(GroupContactsActivity.class);
        settle();
        assertEquals("Friends (1)", members.toolbar.getTitle().toString());
        assertEquals(asList("Bob Brown"), rowTexts(members.getWindow().getDecorView(), R.id.contact_list, R.id.txt_profile));

        row(groups, R.id.list, rowOf(groups, R.id.list, R.id.groupNameTextView, "Relatives")).findViewById(R.id.image_delete).performClick();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(asList("Friends"), rowTexts(groups, R.id.list, R.id.groupNameTextView));
        // Deleting a group removes it on the server too, leaving one.
        assertEquals(1, app.rest("GET", "/groups", null).getAsJsonObject().getAsJsonArray("data").size());
    }

    private HighSecurityPasswordFragment openPasswordScreen(LandingActivity landing) {
        openDrawerEntry(landing, 9);
        settle();
        return (HighSecurityPasswordFragment) currentScreen(landing);
    }

    /**
     * Takes pairs of field id and text. The field in the first pair is also given focus.
     */
    private static void save(HighSecurityPasswordFragment screen, Object... fieldsAndTexts) {
        View view = screen.getView();
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) view.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        // Robolectric's activity reports the focus only when told; the screen hides the keyboard of it.
        shadowOf(screen.getActivity()).setCurrentFocus(view.findViewById((Integer) fieldsAndTexts[0]));
        // The save item must be visible, or clicking it through the menu would test nothing the
        // user can reach.
        assertTrue(((AbstractActionBarActivity) screen.getActivity()).toolbar.getMenu().findItem(R.id.action_save).isVisible());
        shadowOf(screen.getActivity()).clickMenuItem(R.id.action_save);
        settle();
    }

    private JsonElement tokenFor(String password) {
        // The server expects the password in the form CommonFunctions encodes it to, so the test
        // encodes it the same way the app does.
        return app.rest("POST", "/high_security/get_token", "{\"high_security_password\":\"" + CommonFunctions.getEncodedPassword(password) + "\"}");
    }

    @Test
    public void setAndChangeTheHighSecurityPassword() {
        LandingActivity landing = app.logIn();
        HighSecurityPasswordFragment screen = openPasswordScreen(landing);
        // With no password set yet, the screen shows the form for setting one.
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.high_security_password_ll).getVisibility());
        ((Spinner) screen.getView().findViewById(R.id.question_spinner)).setSelection(1);
        save(screen, R.id.password_edittext, "secret1", R.id.confirm_password_edittext, "secret1",
                R.id.security_ans_edittext, "rex");
        assertTrue(currentScreen(landing) instanceof AllContactsFragment);
        assertTrue(AppPreferences.getAppPreferences(landing).getBoolean("highSecurityPasswordSet", false));
        assertNotNull(tokenFor("secret1").getAsJsonObject().get("secondary_token"));

        screen = openPasswordScreen(landing);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.change_password_ll).getVisibility());
        // The old password is wrong on purpose: the change is refused with a toast and the
        // password screen stays open.
        save(screen, R.id.change_old_password_edittext, "secret2", R.id.change_new_password_edittext, "secret2",
                R.id.change_confirm_new_password_edittext, "secret2");
        assertEquals(landing.getString(com.zendavel.qtshttp.R.string.str_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(currentScreen(landing) instanceof HighSecurityPasswordFragment);
        // Only the old password is corrected; the new and confirm fields keep the text from the
        // previous attempt.
        save(screen, R.id.change_old_password_edittext, "secret1");
        assertTrue(currentScreen(landing) instanceof AllContactsFragment);
        assertNotNull(tokenFor("secret2").getAsJsonObject().get("secondary_token"));
    }

    @Test
    public void exportShowsItsBackgroundTaskUntilDone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each task step is slowed by 5000, so the export is still running when the task screen
        // opens.
        app.mcs.setTaskStepDelay(5000);
        LandingActivity landing = app.logIn();
        openDrawerEntry(landing, 6);
        settle();
        // The export menu item is sent straight to the screen's handler.
        currentScreen(landing).onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        settle();
        shownDialog().findViewById(R.id.yes_textview).performClick();
        settle();
        assertTrue(currentScreen(landing) instanceof BackgroundTaskFragment);
        View tasks = screen(landing);
        // The task first shows as one row. Once it ends the list empties and the empty message
        // appears.
        ContactsApp.waitUntil(() -> rowTexts(tasks, R.id.background_tasks_listview, R.id.task_name_textview).size() == 1);
        ContactsApp.waitUntil(() -> tasks.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
        assertTrue(app.mcs.awaitTasks(5000));
    }
}
