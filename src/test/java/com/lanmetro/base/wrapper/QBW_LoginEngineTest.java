/*
 * Drives the login engine against a NasServer started on a free loopback port with the account
 * admin and a known password. Each test saves a server record pointing at that port and then
 * checks one result: the session manager's sid lifecycle, the address probe's error codes, or the
 * login handler's callbacks and dialogs. Login results arrive asynchronously, so waitFor polls a
 * condition while draining the main looper. A fresh server is started before each test and stopped
 * after it.
 */
package com.lanmetro.base.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.login.common.QtsSystemAPI;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.nas.NasServer;

/**
 * The login engine against the NAS stand-in on loopback: the session manager logs in to
 * a saved server and reuses and releases its session, the address probe tells the answering
 * candidate from a dead one, and the login handler reports success, shows the wrong-password
 * dialog, and lets a 2-step account verify another way (its security question).
 */
@RunWith(RobolectricTestRunner.class)
public class QBW_LoginEngineTest {
    private NasServer nas;
    private int port;

    @Before
    public void startNas() throws Exception {
        // The session manager is a process singleton holding the first context it is given.
        ReflectionHelpers.setStaticField(QBW_SessionManager.class, "mThis", null);
        nas = new NasServer("admin", "s3cret");
        // Port 0 lets the server pick a free port, and the port it returns is what savedServer
        // writes into each record.
        port = nas.start(0);
    }

    @After
    public void stopNas() {
        nas.stop();
    }

    private QCL_Server savedServer(Context context, String password) {
        QCL_Server server = new QCL_Server();
        server.setName("Home NAS");
        server.setHost("127.0.0.1");
        server.setPort(String.valueOf(port));
        server.setUsername("admin");
        server.setPassword(password);
        // Saves the record and reads it back by its unique id, so tests use the server as stored
        // rather than the object they built.
        String uniqueID = new QBW_ServerController(context).newServer(server);
        return new QBW_ServerController(context).getServerByUniqueID(uniqueID);
    }

    @Test
    public void sessionManagerLogsInToSavedServerReusesAndReleasesTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        QBW_SessionManager manager = QBW_SessionManager.acquireSingletonObject();
        // The manager is configured with the system login API before any session is requested.
        manager.init(new QBW_SessionManagerConfiguration.Builder(context).setAuthenticationAPI(new QtsSystemAPI(context)).build());
        QCL_Server server = savedServer(context, "s3cret");
        assertEquals("Home NAS", server.getName());

        QBW_CommandResultController ctx = new QBW_CommandResultController();
        QCL_Session session = manager.acquireSession(server, ctx);
        // The sid must be one the server issued, and a second acquire with a fresh controller must
        // return the same sid instead of logging in again.
        assertTrue(nas.isValidSid(session.getSid()));
        assertTrue(manager.checkSession(server, ctx));
        assertEquals(session.getSid(), manager.acquireSession(server, new QBW_CommandResultController()).getSid());

        // After release, checkSession fails and the next acquire logs in again, getting a new
        // valid sid that differs from the released one.
        assertEquals(QBW_SessionManager.SUCCESS, manager.releaseSession(server, session, ctx));
        assertFalse(manager.checkSession(server, ctx));
        QCL_Session again = manager.acquireSession(server, new QBW_CommandResultController());
        assertTrue(nas.isValidSid(again.getSid()));
        assertNotEquals(session.getSid(), again.getSid());
    }

    @Test
    public void loginHelperTellsTheAnsweringCandidateFromADeadOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int deadPort;
        // Binds a free loopback port and closes it at once, so nothing answers there when the
        // probe tries it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        QCL_Server server = new QCL_Server();
        server.setSSL("0");
        QBW_CommandResultController dead = new QBW_CommandResultController();
        QBW_LoginHelper.checkUrlsIsExist(context, new QCL_IPInfoItem("127.0.0.1", String.valueOf(deadPort), -1, 1, 1, true, false), server, 5, dead);
        QBW_CommandResultController live = new QBW_CommandResultController();
        // The probe on the live port returns an item carrying the firmware the server reports. Its
        // controller must end with code 64 and the dead port's with 70, so the two outcomes are
        // told apart by code.
        String firmware = QBW_LoginHelper.checkUrlsIsExist(context, new QCL_IPInfoItem("127.0.0.1", String.valueOf(port), -1, 1, 1, true, false), server, 5, live).getNasFirmware();
        assertEquals(NasServer.FIRMWARE, firmware);
        assertEquals(64, live.getErrorCode());
        assertEquals(70, dead.getErrorCode());
    }

    @Test
    public void nasLoginReportsSuccessAndShowsTheUserPasswordDialogForAWrongPassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QBW_NASLoginHandler handler = new QBW_NASLoginHandler.Builder(activity)
                .setQBW_AuthenticationAPI(new QtsSystemAPI(activity)).create();
        List<Integer> results = new ArrayList<>();
        // Only loginFinished records anything; the other callbacks are required by the interface
        // and ignored here.
        QBW_LoginStatusListener listener = new QBW_LoginStatusListener() {
            public void loginFinished(int status, QCL_Session session, QBW_CommandResultController controller) {
                results.add(status);
            }
            public void notifyConnectionTypeChange(String connectionType) {
            }
            public void sendInformation(String message) {
            }
            public void notifyTwoStepVerification(boolean enable) {
            }
            public void updateServerAsForceSSL(QCL_Server server) {
            }
            public void notifyBatteryInfo(String batteryLevel, String charging) {
            }
        };

        handler.NASLogin(listener, savedServer(activity, "s3cret"), null);
        // A correct password must report LOGIN_SUCCESS through the listener.
        waitFor(() -> !results.isEmpty());
        assertEquals(QBW_NASLoginHandler.LOGIN_SUCCESS, (int) results.get(0));

        results.clear();
        handler.NASLogin(listener, savedServer(activity, "wrong"), null);
        // A wrong password shows the dialog with the error text and calls no listener, so results
        // stays empty.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && errorText(ShadowDialog.getLatestDialog()) != null);
        assertEquals("Incorrect user name or password.", errorText(ShadowDialog.getLatestDialog()));
        assertTrue(results.isEmpty());

        // Enables 2-step for admin with a code, a security question and its answer, and sets the
        // other-way option. The test then takes the other-way route and answers in lower case, so
        // success requires the answer check to ignore case.
        nas.setTwoStep("admin", "135790", "First pet?", "Rex").setAnotherWay("admin", 2);
        handler.NASLogin(listener, savedServer(activity, "s3cret"), null);
        // Each step waits until the latest dialog shows the view it needs, since the dialog only
        // appears once the server has answered.
        waitFor(() -> shown(R.id.button_VerifyAnotherWay) != null);
        shown(R.id.button_VerifyAnotherWay).performClick();
        waitFor(() -> shown(R.id.edittext_SecurityAnswerInput) != null);
        assertTrue(((TextView) shown(R.id.textview_security_question)).getText().toString().contains("First pet?"));
        ((EditText) shown(R.id.edittext_SecurityAnswerInput)).setText("rex");
        shown(R.id.button_Login).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(QBW_NASLoginHandler.LOGIN_SUCCESS, (int) results.get(0));
    }

    /** The view of the dialog showing last, when it is there and visible. */
    private static View shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is hidden, or when the view is missing or
        // not visible, so waitFor keeps polling until the view can be clicked.
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE ? view : null;
    }

    private static String errorText(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.textView_error_info);
        // Null when the error view is absent or the dialog is hidden, so a dialog that is no
        // longer showing does not count.
        return text == null || !dialog.isShowing() ? null : text.getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Gives up after 30 seconds without failing, and the assertion that follows then reports
        // the failure.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping 20 ms between passes lets background login work run and post its
                // results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One final drain, so work posted just as the condition became true has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
