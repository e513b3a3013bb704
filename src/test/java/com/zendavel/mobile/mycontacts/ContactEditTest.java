/*
 * Checks that editing a contact's last name from its detail screen reaches the server while
 * leaving its phone untouched. start builds a fresh ContactsApp before each test and stop shuts it
 * after; activities are built with Robolectric from the intents the app starts, since Robolectric
 * does not launch them itself.
 */
package com.zendavel.mobile.mycontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.ContactsApp.settle;
import static testsupport.ContactsApp.startNext;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import testsupport.ContactsApp;

/**
 * The detail screen's Edit opens the edit screen, which saves a changed last name to the server
 * and reopens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {
    private ContactsApp app;

    @Before
    public void start() throws Exception {
        app = ContactsApp.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void editTheLastNameOfAContact() {
        // addContact returns the contact's identifier, used both as the detail screen's extra and
        // in the /contacts/ REST path.
        String bob = app.addContact("Bob", "Brown", "+15550101");
        LandingActivity landing = app.logIn();
        Intent open = new Intent(landing, ContactDetailActivity.class).putExtra(ContactDetailActivity.EXTRA_NAME, bob);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, open).setup().get();
        settle();
        // Edit finishes the detail screen and starts an intent that must resolve to
        // ContactEditActivity before that activity is built from it.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        assertTrue(detail.isFinishing());

        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactEditActivity.class.getName(),
                landing.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, edit).setup().get();
        EditText lastName = editor.findViewById(R.id.last_name_edittext);
        // The edit field is filled from the server record, so it shows the stored last name.
        assertEquals("Brown", lastName.getText().toString());
        lastName.setText("Baker");
        editor.findViewById(R.id.save_button).performClick();
        // settle lets the save request complete before the next started activity and the server
        // record are checked.
        settle();

        // Saving reopens the detail screen for the same contact and finishes the editor.
        assertEquals(bob, startNext(ContactDetailActivity.class).getIntent().getStringExtra(ContactDetailActivity.EXTRA_NAME));
        assertTrue(editor.isFinishing());
        JsonObject saved = app.rest("GET", "/contacts/" + bob, null).getAsJsonObject();
        assertEquals("Baker", saved.get("lname").getAsString());
        // The phone given at creation survives the edit unchanged.
        assertEquals("+15550101", saved.getAsJsonArray("phones").get(0).getAsJsonObject().get("value").getAsString());
    }
}
