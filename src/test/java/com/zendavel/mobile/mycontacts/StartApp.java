/*
 * Drives the app's first-launch path end to end through helpers that share the main looper and the
 * application's queue of started activities. Each step acts on a view, then openStarted drains the
 * intents that step queued and builds their activities, and find picks the expected one or fails
 * with a list of what did open. waitFor idles the looper until a condition holds, because replies
 * from the loopback servers arrive on other threads. show saves a picture of an activity with any
 * dialog and toast over it and numbers files through the shot counter, so the files follow the
 * order of the calls.
 */
package com.zendavel.mobile.mycontacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpBaseControl;
import com.zendavel.login.common.CommonResource;
import com.zendavel.login.naslogin.EditServer;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.login.naslogin.ServerSearchWithCommon;
import com.zendavel.login.naslogin.TutorialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;
import stubs.mcs.McsServer;
import stubs.nas.NasServer;

/**
 * The start command, `mvn -B test -Dtest=StartApp` (not part of the normal test run): starts the
 * stand-ins on 127.0.0.1 (the NAS with its contacts server and UDP finder, the cloud services),
 * launches the launcher under Robolectric, lets its timer run and saves what the screen shows
 * (target/start/NN-name.png, and the visible texts printed). Then it goes the way a user goes on a
 * first launch: accepts the privacy terms, skips the tutorial, picks the NAS the search found,
 * enters the user name and password, saves, logs in from the server list and opens what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The NAS and the cloud server are built with these account values, and the same user name and
     * password are typed into the edit screen later.
     */
    private static final String USER = "admin", PASSWORD = "admin", CLOUD_ID = "user@example.com", CLOUD_PASSWORD = "cloud-pass";
    /**
     * Counter behind the two-digit file prefix; show increments it before use, so the first
     * picture is 01-launcher.png.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port for each server; the real ports are read back
        // from start, startFinder and startSecure.
        NasServer nas = new NasServer(USER, PASSWORD).withContacts(new McsServer(USER));
        int port = nas.start(0);
        // Points the app's UDP NAS search at the loopback finder; the finally block puts the
        // default back so the setting does not outlive this test.
        QtsUdpBaseControl.setFinderAddress("127.0.0.1", nas.startFinder(0), 0);
        // Binds the NAS to the cloud account by name, model and MAC with the loopback host and
        // HTTP port.
        CloudServer cloud = CloudServer.start().addAccount(CLOUD_ID, CLOUD_PASSWORD)
                .addDevice(CLOUD_ID, NasServer.NAME, NasServer.MODEL, NasServer.DISPLAY_MODEL, NasServer.mac(), "127.0.0.1", port);
        // Both the cloud site and the release feed are handed over as system properties; the
        // release URL is served by the NAS's HTTP port.
        System.setProperty("cloud.site.url", cloud.getUrl());
        System.setProperty("deviceicon.release.site", "http://127.0.0.1:" + port + "/SoftwareReleaseS.xml");
        System.out.println("== NAS stand-in: host 127.0.0.1, port " + port + ", user name " + USER + ", password " + PASSWORD
                + " (the search finds it; or enter these in Add NAS > manual)");
        System.out.println("== With SSL on, its HTTPS port is " + nas.startSecure(0) + " (a self-signed certificate, which the app asks to trust)");
        System.out.println("== cloud stand-in: " + cloud.getUrl() + ", cloud ID " + CLOUD_ID + ", password " + CLOUD_PASSWORD
                + " (Add NAS > Sign in with cloud ID; the NAS stand-in is registered to it)");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("launcher", splash);
            // Advances the main looper's clock past the launcher's own timeout plus 500 ms, so its
            // delayed switch to the next screen fires.
            ShadowLooper.idleMainLooper(splash.getTimeout() + 500, TimeUnit.MILLISECONDS);
            List<Activity> opened = openStarted();
            Activity tutorial = find(opened, TutorialActivity.class);
            // The privacy screen is started after the tutorial, so it ends up last in the list
            // that openStarted returns.
            Activity privacy = opened.get(opened.size() - 1);
            show("first screen", privacy); // the privacy terms, over the tutorial

            privacy.findViewById(com.lanmetro.base.ui.R.id.acceptButton).performClick();
            // The tutorial built earlier is reused after accepting; nothing new is drained here.
            show("tutorial", tutorial);
            tutorial.findViewById(R.id.textInfo).performClick();
            opened = openStarted();
            Activity search = find(opened, ServerSearchWithCommon.class);
            ListView found = search.findViewById(com.lanmetro.base.wrapper.R.id.IDLV_SERVERS);
            // The search runs through the UDP finder off the main thread, so the test waits until
            // the adapter exists and holds at least one server.
            waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
            show("search", search);

            // Clicks the first found server, using a row view the adapter builds for position 0.
            found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
            Activity edit = find(openStarted(), EditServer.class);
            ((EditText) edit.findViewById(R.id.login_edit_username)).setText(USER);
            ((EditText) edit.findViewById(R.id.login_edit_password)).setText(PASSWORD);
            show("edit server", edit);
            edit.findViewById(R.id.login_button_save).performClick();

            Activity login = find(openStarted(), ServerLogin.class);
            show("server list", login);
            ListView servers = login.findViewById(R.id.login_list_servers);
            // Starts the login by clicking the row view the adapter builds for the first saved
            // server.
            servers.getAdapter().getView(0, null, servers).performClick();
            // Either outcome ends the wait: a session set by the login, or any dialog such as an
            // error or a prompt.
            waitFor(() -> CommonResource.selectedSession != null || ShadowDialog.getLatestDialog() != null);
            show("after login", login);
            // After the login the app checks its package on the NAS, gets its token and opens its first screen.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            for (Activity next : openStarted()) {
                show("signed in", next);
            }
        } finally {
            // Runs even when a step fails, so neither the finder setting nor either server
            // outlives the test.
            QtsUdpBaseControl.setFinderAddress(QtsUdpBaseControl.DEFAULT_FINDER_ADDRESS, 8097, 8097);
            cloud.stop();
            nas.stop();
        }
    }

    /** Creates the activities the program started since the last call, in order, and shows each. */
    private List<Activity> openStarted() throws Exception {
        // Idles first so work posted by the last click has reached its startActivity calls.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Drains the whole queue and puts each intent in front, so the finished list is in start
        // order, oldest first.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, intent); // the latest comes first
        }
        List<Activity> opened = new ArrayList<>();
        for (Intent each : started) {
            // The class is loaded from the intent's component name, so only intents with an
            // explicit component can be built here.
            Class<? extends Activity> type = Class.forName(each.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume with the original intent,
            // so it sees the same extras the app passed.
            Activity activity = Robolectric.buildActivity(type, each).setup().get();
            opened.add(activity);
            // Idling after each activity lets its start-up work run before the next one is built.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return opened;
    }

    /**
     * Returns the first activity of the given type in list order; the error message lists what
     * opened instead, to show where the path went.
     */
    private static Activity find(List<Activity> opened, Class<?> type) {
        for (Activity activity : opened) {
            if (type.isInstance(activity)) {
                return activity;
            }
        }
        throw new AssertionError(type.getSimpleName() + " did not open; opened: " + opened);
    }

    /** Draws the activity (and a dialog or toast over it) to target/start and prints its visible texts. */
    private void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 480 by 800, the size of the bitmap, because
        // nothing else gives it a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing real pixels here relies on the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        // For example, the second call, named "first screen", writes
        // target/start/02-first-screen.png.
        File file = new File("target/start", String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Only the most recent dialog is checked, and only while it is still showing, so a dialog
        // dismissed earlier adds nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // Nothing here clears the latest toast, so every later call within the test reports it
        // again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("| toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + file + "): " + String.join(" | ", texts));
    }

    /**
     * Depth-first walk that collects the non-empty text of shown TextViews, buttons and edit
     * fields included; a hidden view ends the walk for its whole subtree.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Polls every 20 ms for up to 30 seconds and idles the main looper so that results posted from
     * worker threads are handled. On timeout it returns without failing, and the next step then
     * meets the unmet state.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs whatever the event that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
