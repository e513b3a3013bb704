/*
 * Runs the base UI library's screens under Robolectric and checks what each one stores or starts:
 * the privacy screen, the region picker, the About page with its feedback flow, and the licence
 * list. The two small host classes supply the settings that the abstract About fragment and
 * licence activity ask for. Each test builds its activity with setup() and then drains the main
 * looper with idle() before reading views, because fragment commits and dialogs post their work
 * there.
 */
package com.lanmetro.base.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.activity.about.QBU_AboutFragment;
import com.lanmetro.base.ui.activity.license.QBU_LicenseContent;
import com.lanmetro.base.ui.activity.license.QBU_LicenseList;
import com.lanmetro.base.ui.activity.license.QBU_LicenseMain;
import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.base.ui.activity.startupwizard.privacy.QBU_NewPrivacyActivity;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.base.ui.activity.userfeedback.QBU_FeedbackEditFragment;
import com.lanmetro.base.ui.activity.userfeedback.QBU_FeedbackOptionFragment;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;
import com.lanmetro.common.library.util.QCL_RegionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The base UI library's screens as the app hosts them: privacy, region, about with feedback, licences
 * (small hosts give the abstract about and licence pages an app's settings).
 */
@RunWith(RobolectricTestRunner.class)
public class QBU_ScreensTest {

    /**
     * Runs every task queued on the paused main looper, so posted UI work such as fragment commits
     * has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Declining the privacy terms is shown to send the user home, so the started intent must be
     * the MAIN action with the HOME category.
     */
    private static void assertHome(Intent intent) {
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void privacyAcceptStoresTheChoiceAndDeclineSendsTheAppHome() {
        QBU_NewPrivacyActivity activity = Robolectric.buildActivity(QBU_NewPrivacyActivity.class).setup().get();
        idle();
        TextView info = activity.findViewById(R.id.qbu_IDTV_Info);
        URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
        // The info text must hold exactly two links: the EULA first and the privacy policy second,
        // each equal to the URL the util class returns.
        assertEquals(2, links.length);
        assertEquals(QCL_NewPrivacyUtil.getEULAlink(), links[0].getURL());
        assertEquals(QCL_NewPrivacyUtil.getPrivacylink(), links[1].getURL());

        // Cancel and back each start the home intent but leave the activity running and the choice
        // unaccepted; only accept stores the choice and finishes.
        activity.findViewById(R.id.cancelButton).performClick();
        assertFalse(QCL_NewPrivacyUtil.isUserAccept(activity));
        assertHome(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertHome(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.acceptButton).performClick();
        assertTrue(QCL_NewPrivacyUtil.isUserAccept(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regionChoiceIsStoredWhereRegionUtilReadsIt() {
        QBU_RegionSettingActivity activity = Robolectric.buildActivity(QBU_RegionSettingActivity.class).setup().get();
        idle();
        TextView name = activity.findViewById(R.id.region_name);
        // With no region chosen yet, the label reads Global.
        assertEquals("Global", name.getText().toString());

        activity.findViewById(R.id.region_select).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the list item whose index equals REGION_CHINA, so this depends on the region
        // constants matching the dialog's item order.
        shadowOf(chooser).clickOnItem(QCL_RegionUtil.REGION_CHINA);
        idle();
        assertFalse(chooser.isShowing());
        // The choice must be readable through the base QCL_RegionUtil and through the startup
        // wizard class of the same name, and the label must follow it.
        assertEquals(QCL_RegionUtil.REGION_CHINA, QCL_RegionUtil.getCurrenttSelectRegionFromDB(activity));
        assertTrue(com.lanmetro.common.library.startupwizard.QCL_RegionUtil.isInChina(activity));
        assertEquals("China", name.getText().toString());
    }

    /** Test host: the library's About page in a toolbar activity, as the app's about screen shows it. */
    public static class AboutHost extends QBU_Toolbar {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the layout it inflates takes the toolbar theme.
            setTheme(R.style.qbu_DefaultTheme_With_Toolbar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected boolean initMainFrameControl(Bundle savedInstanceState) {
            // Makes the About fragment the first screen in the main container.
            return replaceFragmentToMainContainer(new About());
        }

        @Override
        protected boolean processBackPressed() {
            // Returning false passes back presses on to the shared handling; the About test
            // expects that to close an open page without finishing the activity.
            return false;
        }
    }

    /**
     * Fills the abstract About fragment with the least an app must give: a requirements file, an
     * empty disclaimer suffix, a logo and no tutorial.
     */
    public static class About extends QBU_AboutFragment {
        @Override protected String getRequirementFileName() { return "qbu_qnap.html"; }
        @Override protected String getDisclaimerAppendString() { return ""; }
        @Override protected int getLogoId() { return R.drawable.qbu_btn_start; }
        @Override protected Fragment getTutorialFragment() { return null; }
        @Override protected Class<?> getTutorialClass() { return null; }
    }

    @Test
    public void aboutOpensItsPagesAndFeedbackBuildsTheMail() {
        AboutHost activity = Robolectric.buildActivity(AboutHost.class).setup().get();
        idle();
        // Opening the disclaimer shows the web view with the disclaimer text and retitles the
        // toolbar. Back must hide the view again and keep the activity open.
        WebView page = activity.findViewById(R.id.qbu_webview);
        activity.findViewById(R.id.qbu_IDTV_DISCLAIMER).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Disclaimer"));
        assertEquals("Disclaimer", activity.getSupportActionBar().getTitle().toString());
        activity.onBackPressed();
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(activity.isFinishing());

        // Feedback goes through two fragments: the option list, then the edit screen reached by
        // tapping the feedback text.
        shadowOf(activity).clickMenuItem(R.id.qbu_action_feedback);
        idle();
        assertTrue(activity.getVisibleFragmentFromMainContainer() instanceof QBU_FeedbackOptionFragment);
        activity.findViewById(R.id.feedbackText).performClick();
        idle();
        assertTrue(activity.getVisibleFragmentFromMainContainer() instanceof QBU_FeedbackEditFragment);

        // Sending with empty text starts nothing and shows the dialog asking for information.
        shadowOf(activity).clickMenuItem(R.id.qbu_action_send);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.qbu_you_have_not_provided_any_information_regarding),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) activity.findViewById(R.id.editText)).setText("Contacts do not sync");
        shadowOf(activity).clickMenuItem(R.id.qbu_action_send);
        // With text filled in, send starts a chooser for a result, and the mail intent sits inside
        // it as EXTRA_INTENT. Its subject starts with the app name, and its body holds the Android
        // version and ends with the user's text on its own line.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.app_name) + " issue report - Feedback["));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("[Android version: ") && body.endsWith("\nContacts do not sync"));
    }

    /** Test host: the library's licence page with the modules of an app. */
    public static class LicenseHost extends QBU_LicenseMain {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.qbu_DefaultTheme_With_Toolbar);
            super.onCreate(savedInstanceState);
        }

        /**
         * The common module ids and the app licence ids are passed through unchanged; the list
         * test below shows which rows they produce.
         */
        @Override
        protected int[] getCommonModuleList() {
            return new int[]{1006};
        }

        @Override
        protected int[] getAPPLicenseList() {
            return new int[]{3023, 3086};
        }
    }

    @Test
    public void licenceListOpensTheContentOfTheChosenLicence() {
        LicenseHost activity = Robolectric.buildActivity(LicenseHost.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.IDLV_SERVERS);
        // module 1006 brings six licences; the app's gson entry is the same licence, libphonenumber is new
        assertEquals(7, list.getAdapter().getCount());
        // Index 5 is checked before it is clicked, so the click opens the licence the later
        // assertions expect.
        assertEquals("libphonenumber", list.getAdapter().getItem(5));

        shadowOf(list).performItemClick(5);
        idle();
        QBU_LicenseContent content = (QBU_LicenseContent) activity.getVisibleFragmentFromMainContainer();
        // The content fragment loads the licence text from a bundled asset file and shows the
        // licence name as the toolbar title.
        assertEquals("file:///android_asset/apache_v2.txt",
                shadowOf((WebView) content.getView().findViewById(R.id.qbu_webview)).getLastLoadedUrl());
        assertEquals("libphonenumber", activity.getSupportActionBar().getTitle().toString());

        // Back goes from the content to the list fragment, restores the licence page title and
        // keeps the activity open.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getVisibleFragmentFromMainContainer() instanceof QBU_LicenseList);
        assertEquals(activity.getString(R.string.qbu_about_license_page), activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.isFinishing());
    }
}
