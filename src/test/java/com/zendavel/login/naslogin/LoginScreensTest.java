package com.zendavel.login.naslogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.ui.activity.startupwizard.privacy.QBU_NewPrivacyActivity;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpBaseControl;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.login.common.CommonResource;
import com.zendavel.login.common.ServerControlManager;
import com.zendavel.login.qid.QidLoginActivity;
import com.zendavel.login.util.Constants;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.mycontacts.SplashActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.ContactsApp;

import stubs.cloud.CloudServer;
import stubs.mcs.McsServer;
import stubs.nas.NasServer;

/**
 * The start and the NAS login screens against the NAS stand-in on loopback: the launcher's next
 * pages, adding and editing a server, logging in from the server list, and the LAN search.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private NasServer nas;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Process-wide singletons keep the context (and database) of an earlier test.
        ReflectionHelpers.setStaticField(ServerControlManager.class, "sServerController", null);
        ReflectionHelpers.setStaticField(QBW_SessionManager.class, "mThis", null);
        ReflectionHelpers.setStaticField(QnapDeviceIcon.class, "sImp", null);
        // Static login state is cleared too, so the waits on selectedSession below only see this
        // test's own login.
        CommonResource.setOtsSystemAPI(null);
        CommonResource.selectedSession = null;
        Constants.HAS_SERVERLOGIN_PAGE = false;
        app = RuntimeEnvironment.getApplication();
        // With the contacts server on it, for what follows a login.
        nas = new NasServer("admin", "s3cret").withContacts(new McsServer("admin"));
        // Port 0 takes a free port; the bound port is returned and used for the server entries and
        // the update URL.
        int port = nas.start(0);
        // The device icon update check goes to the stand-in, which has no update to offer.
        System.setProperty("deviceicon.release.site", "http://127.0.0.1:" + port + "/SoftwareReleaseS.xml");
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    @Test
    public void launcherLeadsToTheTutorialAndPrivacyPageFirstAndToServerLoginAfter() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the paused main looper's clock so the splash screen's delayed starts are run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The privacy page opens last, over the tutorial (the latest start comes first here).
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(QBU_NewPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        assertEquals(View.GONE, tutorial.findViewById(R.id.button_Start).getVisibility());
        tutorial.findViewById(R.id.textInfo).performClick();
        assertEquals(ServerSearchWithCommon.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Accepting is remembered, and that is what changes the second launch below.
        Robolectric.buildActivity(QBU_NewPrivacyActivity.class, privacy).setup().get().findViewById(com.lanmetro.base.ui.R.id.acceptButton).performClick();

        // A second launch, with the privacy terms accepted: the server list alone.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(ServerLogin.class.getName(), next.getComponent().getClassName());
        // Only one screen is started once the terms have been accepted.
        assertNull(shadowOf(app).getNextStartedActivity());
        ServerLogin login = Robolectric.buildActivity(ServerLogin.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_text_no_server).getVisibility());
    }

    @Test
    public void editServerSavesAServerThatServerLoginListsAndEditsIt() {
        // EditServer is opened with no server given, so saving adds a new entry.
        EditServer edit = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(app, null, true, 0)).setup().get();
        type(edit, R.id.login_edit_name, "Office NAS");
        type(edit, R.id.login_edit_host, "127.0.0.1");
        type(edit, R.id.login_edit_port, String.valueOf(nas.getPort()));
        type(edit, R.id.login_edit_username, "admin");
        type(edit, R.id.login_edit_password, "s3cret");
        edit.findViewById(R.id.login_button_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // No server list was open, so it opens next and lists the server.
        org.robolectric.android.controller.ActivityController<ServerLogin> controller =
                Robolectric.buildActivity(ServerLogin.class, shadowOf(app).getNextStartedActivity()).setup();
        ListView list = controller.get().findViewById(R.id.login_list_servers);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Office NAS", text(row, R.id.textview_servername));
        assertEquals("127.0.0.1", text(row, R.id.textview_hostip));
        assertEquals("admin", text(row, R.id.textview_username));

        // Its edit button opens it for editing; the change is written over it.
        tap(row.findViewById(R.id.button_ServerMoreEdit));
        edit = Robolectric.buildActivity(EditServer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(String.valueOf(nas.getPort()), ((EditText) edit.findViewById(R.id.login_edit_port)).getText().toString());
        type(edit, R.id.login_edit_name, "Home NAS");
        edit.findViewById(R.id.login_button_save).performClick();
        // The list is read again on resume; the row count stays at 1 because saving writes over
        // the entry instead of adding one.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Home NAS", text(list.getAdapter().getView(0, null, list), R.id.textview_servername));
    }

    @Test
    public void serverLoginLogsInWithTheRightPasswordAndShowsTheErrorForAWrongOne() {
        QCL_Server server = new QCL_Server();
        server.setName("Office NAS");
        server.setHost("127.0.0.1");
        server.setPort(String.valueOf(nas.getPort()));
        server.setUsername("admin");
        server.setPassword("s3cret");
        QBW_ServerController serverController = new QBW_ServerController(app);
        // The returned id names the entry that updateServer overwrites below.
        String uniqueID = serverController.newServer(server);
        ServerLogin login = Robolectric.buildActivity(ServerLogin.class, ServerLogin.createIntent(app)).setup().get();
        ListView list = login.findViewById(R.id.login_list_servers);
        tap(list.getAdapter().getView(0, null, list));
        // The login finishes off the main thread; waitFor keeps running the main looper until the
        // session is set.
        waitFor(() -> CommonResource.selectedSession != null);
        // The session id has to be one the NAS actually issued.
        assertTrue(nas.isValidSid(CommonResource.selectedSession.getSid()));
        assertTrue(ShadowToast.showedToast("Signed in to Office NAS"));

        server.setPassword("wrong");
        serverController.updateServer(uniqueID, server);
        login = Robolectric.buildActivity(ServerLogin.class, ServerLogin.createIntent(app)).setup().get();
        list = login.findViewById(R.id.login_list_servers);
        tap(list.getAdapter().getView(0, null, list));
        waitFor(() -> errorDialog() != null);
        assertEquals("Incorrect user name or password.", ((TextView) errorDialog().findViewById(R.id.textView_error_info)).getText().toString());
        // Its choice "modify" opens the server for editing, marked with the error.
        ListView choices = errorDialog().findViewById(R.id.listView_Items);
        tap(choices.getAdapter().getView(0, null, choices));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditServer.class.getName(), edit.getComponent().getClassName());
        // The error code is passed to EditServer in the intent, along with the server.
        assertEquals(3, edit.getIntExtra("errorCode", 0));
        assertEquals("Office NAS", ((QCL_Server) edit.getParcelableExtra("server")).getName());
    }

    /**
     * Returns the dialog only while it is showing and has the error text, so progress dialogs keep
     * waitFor polling.
     */
    private static Dialog errorDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textView_error_info) != null ? dialog : null;
    }

    @Test
    public void searchScreenListsTheNasOfTheFinderReply() throws Exception {
        // Each start call binds a free port and returns it, so the reply's ports can be checked
        // below.
        int securePort = nas.startSecure(0);
        int finderPort = nas.startFinder(0);
        // A second NAS on the same LAN answers the same finder request.
        NasServer second = new NasServer("Second NAS", "admin", "s3cret");
        second.start(0);
        second.startFinder(finderPort);
        // Searches go to the loopback finder until the finally block puts the default address
        // back.
        QtsUdpBaseControl.setFinderAddress("127.0.0.1", finderPort, 0);
        ActivityController<ServerSearchWithCommon> screen = Robolectric.buildActivity(ServerSearchWithCommon.class);
        try {
            ServerSearchWithCommon search = screen.setup().get();
            ListView list = search.findViewById(com.lanmetro.base.wrapper.R.id.IDLV_SERVERS);
            // Replies arrive one at a time, so the wait is for more than one row before the exact
            // count is checked.
            waitFor(() -> list.getAdapter().getCount() > 1);
            assertEquals(2, list.getAdapter().getCount());
            // The order of the replies is not fixed, so this NAS's row is picked out by its name.
            int row = NasServer.NAME.equals(((QCL_Server) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
            QCL_Server found = (QCL_Server) list.getAdapter().getItem(row);
            assertEquals(NasServer.NAME, found.getName());
            assertEquals("127.0.0.1", found.getHost());
            assertEquals(String.valueOf(nas.getPort()), found.getPort());
            // The secure port in the reply is the one startSecure bound.
            assertEquals(String.valueOf(securePort), found.getSystemSSLPort());
            QCL_Server other = (QCL_Server) list.getAdapter().getItem(1 - row);
            assertEquals("Second NAS", other.getName());
            assertEquals(String.valueOf(second.getPort()), other.getPort());

            // Choosing it opens it in EditServer, to be saved with the user's name and password.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
            Intent edit = shadowOf(app).getNextStartedActivity();
            // Other screens may be started before it, so started intents are skipped until the
            // EditServer one.
            while (edit != null && !EditServer.class.getName().equals(edit.getComponent().getClassName())) {
                edit = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(NasServer.NAME, ((QCL_Server) edit.getParcelableExtra("server")).getName());
        } finally {
            // Leaving the screen stops its search, which shares the finder's socket with later searches.
            screen.pause().stop().destroy();
            // Later tests start their searches with the default finder settings.
            QtsUdpBaseControl.setFinderAddress(QtsUdpBaseControl.DEFAULT_FINDER_ADDRESS, 8097, 8097);
            second.stop();
        }
    }

    @Test
    public void olderSearchScreenListsTheNasOfTheFinderReply() throws Exception {
        QtsUdpBaseControl.setFinderAddress("127.0.0.1", nas.startFinder(0), 0);
        ActivityController<ServerSearch> search = Robolectric.buildActivity(ServerSearch.class);
        try {
            ListView list = search.setup().get().findViewById(R.id.listView_mainmenu_commonlist);
            // The list has no adapter until the first result arrives.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(View.VISIBLE, list.getVisibility());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(NasServer.NAME, text(row, R.id.tv_name_autoscan));
            assertEquals("127.0.0.1", text(row, R.id.tv_hostip));
        } finally {
            // Leaving the screen stops its search, which shares the finder's socket with later searches.
            search.pause().stop().destroy();
            QtsUdpBaseControl.setFinderAddress(QtsUdpBaseControl.DEFAULT_FINDER_ADDRESS, 8097, 8097);
        }
    }

    @Test
    public void serverLoginWithSslAsksToTrustTheCertificateOnce() throws Exception {
        EditServer edit = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(app, null, true, 0)).setup().get();
        type(edit, R.id.login_edit_name, "Secure NAS");
        type(edit, R.id.login_edit_host, "127.0.0.1");
        type(edit, R.id.login_edit_port, String.valueOf(nas.startSecure(0)));
        type(edit, R.id.login_edit_username, "admin");
        type(edit, R.id.login_edit_password, "s3cret");
        // Ticks SSL, and the port above is the secure one, so the login meets the self-signed
        // certificate.
        edit.findViewById(R.id.login_check_ssl).performClick();
        edit.findViewById(R.id.login_button_save).performClick();
        ServerLogin login = Robolectric.buildActivity(ServerLogin.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = login.findViewById(R.id.login_list_servers);

        // The self-signed certificate is not trusted: refusing it does not log in.
        tap(list.getAdapter().getView(0, null, list));
        waitFor(() -> shownAlert() != null);
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the refusal run to the end before checking that no session was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CommonResource.selectedSession);

        // Trusting it logs in.
        tap(list.getAdapter().getView(0, null, list));
        waitFor(() -> shownAlert() != null);
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> CommonResource.selectedSession != null);
        assertTrue(nas.isValidSid(CommonResource.selectedSession.getSid()));

        // The kept certificate lets the next login through without asking.
        CommonResource.selectedSession = null;
        login = Robolectric.buildActivity(ServerLogin.class, ServerLogin.createIntent(app)).setup().get();
        list = login.findViewById(R.id.login_list_servers);
        tap(list.getAdapter().getView(0, null, list));
        waitFor(() -> CommonResource.selectedSession != null);
        assertTrue(nas.isValidSid(CommonResource.selectedSession.getSid()));
        assertNull(shownAlert());
    }

    @Test
    public void cloudIdSignInAddsTheAccountsNasToTheServerList() throws Exception {
        CloudServer cloud = CloudServer.start().addAccount("hana@example.com", "cloud-pass");
        cloud.addDevice("hana@example.com", "hana-nas", NasServer.MODEL, NasServer.DISPLAY_MODEL, NasServer.mac(), "127.0.0.1", nas.getPort());
        // setProperty returns the earlier value, which the finally block puts back.
        String site = System.setProperty("cloud.site.url", cloud.getUrl());
        ActivityController<ServerSearchWithCommon> screen = Robolectric.buildActivity(ServerSearchWithCommon.class);
        try {
            ServerSearchWithCommon search = screen.setup().get();
            search.findViewById(com.lanmetro.base.wrapper.R.id.Qid_login).performClick();
            // Its intent is reused below to return the sign-in result to the search screen.
            Intent qid = shadowOf(search).getNextStartedActivityForResult().intent;
            QidLoginActivity signIn = Robolectric.buildActivity(QidLoginActivity.class, qid).setup().get();
            WebView web = signIn.findViewById(com.lanmetro.base.ui.R.id.mybrowser);
            // No page is loaded in the test, so the app's web client is taken from the shadow and
            // its callbacks are called by hand.
            WebViewClient browser = shadowOf(web).getWebViewClient();

            // The test is the browser: it fetches the page the app asked for and posts its form.
            String page = shadowOf(web).getLastLoadedUrl();
            assertTrue(page, page.startsWith(cloud.getUrl() + "/mobilesignin?"));
            // A wrong password: the service shows its form again, and the app stays on it with no server added.
            HttpURLConnection refused = submit(page, "hana@example.com", "wrong");
            assertEquals(401, refused.getResponseCode());
            // These are the callbacks a real view would make for the page the service sent back.
            browser.onPageStarted(web, refused.getURL().toString(), null);
            browser.onPageFinished(web, refused.getURL().toString());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!signIn.isFinishing() && new QBW_ServerController(app).getServerList().isEmpty());

            HttpURLConnection signedIn = submit(page, "hana@example.com", "cloud-pass");
            // 302 and not the next page, because submit does not follow redirects.
            assertEquals(302, signedIn.getResponseCode());
            // The view hands the redirect to the app's own web client.
            assertTrue(browser.shouldOverrideUrlLoading(web, signedIn.getHeaderField("Location")));
            waitFor(() -> shownAlert() != null);
            assertEquals("You signed in as hana@example.com. Your devices were added to the list.",
                    ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString());
            shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(signIn.isFinishing());

            // Back on the search screen, the signed-in result opens the server list with the NAS.
            shadowOf(search).receiveResult(qid, shadowOf(signIn).getResultCode(), null);
            ServerLogin login = Robolectric.buildActivity(ServerLogin.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ListView list = login.findViewById(R.id.login_list_servers);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("hana-nas", text(list.getAdapter().getView(0, null, list), R.id.textview_servername));

            // The cloud gives no NAS account: the first login asks for one, then it reaches the contacts screen.
            tap(list.getAdapter().getView(0, null, list));
            // The device came from the cloud without a user name or password, so the first login
            // fails into the error dialog.
            waitFor(() -> errorDialog() != null);
            ListView choices = errorDialog().findViewById(R.id.listView_Items);
            tap(choices.getAdapter().getView(0, null, choices));
            EditServer edit = Robolectric.buildActivity(EditServer.class, shadowOf(app).getNextStartedActivity()).setup().get();
            type(edit, R.id.login_edit_username, "admin");
            type(edit, R.id.login_edit_password, "s3cret");
            edit.findViewById(R.id.login_button_save).performClick();
            login = Robolectric.buildActivity(ServerLogin.class, ServerLogin.createIntent(app)).setup().get();
            list = login.findViewById(R.id.login_list_servers);
            // Clears earlier starts so startNext picks up the screen opened by this login.
            shadowOf(app).clearNextStartedActivities();
            tap(list.getAdapter().getView(0, null, list));
            LandingActivity landing = ContactsApp.startNext(LandingActivity.class);
            ContactsApp.waitUntil(() -> ContactsApp.findView(landing, R.id.contact_list) != null);
        } finally {
            screen.pause().stop().destroy();
            System.setProperty("cloud.site.url", site);
            cloud.stop();
        }
    }

    /** Posts the sign-in form of the page (its hidden state, the cloud ID and password) as a browser would, not following a redirect. */
    private static HttpURLConnection submit(String page, String cloudId, String password) throws Exception {
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Without DOTALL, "." stops at a line end, so the action and the state input have to be on
        // one line, in that order.
        Matcher form = Pattern.compile("action=\"([^\"]*)\".*name=\"state\" value=\"([^\"]*)\"").matcher(html);
        assertTrue(html, form.find());
        // The action is resolved against the page URL, so a relative path works too.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), form.group(1)).openConnection();
        // Keeps the 302 and its Location header for the test to read.
        post.setInstanceFollowRedirects(false);
        // Writing a body turns the request into a POST, which is sent when the response code is
        // first read.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // "&amp;" is replaced last, so "&amp;quot;" becomes "&quot;" and not a quote mark.
            out.write(("state=" + URLEncoder.encode(form.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"), "UTF-8")
                    + "&email=" + URLEncoder.encode(cloudId, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return post;
    }

    /** The alert that asks the user, with its button shown: not the login's or another progress dialog. */
    private static AlertDialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Progress dialogs can be AlertDialogs too; only one with a visible positive button is a
        // question for the user.
        return dialog instanceof AlertDialog && dialog.isShowing()
                && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE ? (AlertDialog) dialog : null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap a while after the screen opened (the rows drop a tap within 800 ms of the last). */
    private static void tap(View view) {
        // One second of looper time is past the 800 ms in which a row drops a further tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        // Runs whatever the tap posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        // 30 s of wall time. A timeout does not fail here; the caller's assertion that follows
        // reports it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs what background threads have posted to the main looper, then sleeps
            // 20 ms to give them time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs anything posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
