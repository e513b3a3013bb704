/*
 * Each test builds a QtsHttpServer for one user on loopback and walks through the client calls,
 * while answer routes every /cgi-bin/ request by path to fixed XML. The only changing state is
 * mailTries: the emergency-mail request raises it and later two-step replies report it. JUnit
 * makes a new instance for each test, so it starts at 2 every time. Paths that match no route get
 * a 404.
 */
package com.zendavel.qdk.qtshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.qtshttp.system.QtsHttpSystem;
import com.zendavel.qdk.qtshttp.system.SYSAppCenterQPKGEntry;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system login path against a small NAS started on loopback: authLogin.cgi (password login,
 * two-step code, emergency mail, login page without login), sysinfoReq.cgi and the App Center
 * package status.
 */
@RunWith(RobolectricTestRunner.class)
public class QtsHttpServerTest {
    /**
     * Session id that authLogin hands out on success and that the package-status route requires.
     */
    private static final String SID = "s1d0k";
    private HttpServer nas;
    /**
     * The bound port, used for both the system and the video station ports.
     */
    private int port;

    @Before
    public void startNas() throws Exception {
        nas = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nas.createContext("/cgi-bin/", this::answer);
        nas.start();
        port = nas.getAddress().getPort();
    }

    @After
    public void stopNas() {
        nas.stop(0);
    }

    private QtsHttpServer server(String user, String password) {
        QtsHttpServer server = new QtsHttpServer(new QtsHttpServerInfo("127.0.0.1", user, password, false, ""),
                RuntimeEnvironment.getApplication());
        // Both station ports point at the one loopback server, so every station request reaches
        // answer.
        server.setSystemPortNum(port);
        server.setVideoStationPortNum(port);
        server.setTimeout(5000);
        return server;
    }

    @Test
    public void passwordLoginGetsSessionIdAndWrongPasswordIsNotAuthorized() throws Exception {
        // The password holds a non-ASCII letter, a space and a plus, so the login passes only if
        // the Base64 value survives query encoding and decoding.
        QtsHttpServer server = server("alice", "pä ss+word");
        server.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, null);
        QtsHttpSystem system = (QtsHttpSystem) server.openSystem();
        assertEquals(SID, system.getSid());
        assertEquals("1", system.getIsAdmin());
        assertEquals("1", system.getSystemInfo().getStatus());
        assertEquals("5.0.1", system.getFWversion());

        try {
            server("alice", "wrong").login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, null);
            fail("wrong password logged in");
        } catch (QtsHttpNotAuthorizedException e) {
            // A wrong password gets authPassed 0 with a try limit of 4, which the exception
            // carries.
            assertEquals(4, e.getEmergencyTryLimit());
        }
    }

    @Test
    public void twoStepLoginAsksForTheCodeThenLogsInWithIt() throws Exception {
        QtsHttpServer server = server("carol", "secret");
        try {
            // Without a security code, the reply asks for two-step verification and reports the
            // current mail count of 2 and the limit of 4.
            server.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
            fail("two-step account logged in without a code");
        } catch (QtsHttpAuthorizationFailedException e) {
            assertTrue(e.isNeed2StepVerification());
            assertEquals(2, e.getEmergencyTryCount());
            assertEquals(4, e.getEmergencyTryLimit());
        }

        // send_mail raises mailTries from 2 to 3, and the system returns that count from the reply
        // as a string.
        server.send2StepEmergencyMail(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
        assertEquals("3", ((QtsHttpSystem) server.openSystem()).getEmergencyTryCount());

        // Only the code the NAS accepts logs in; 000000 gets the same two-step reply and fails
        // again.
        server.set2StepVerifyString(QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_CODE, "000000");
        try {
            server.loginBy2Step(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
            fail("wrong code logged in");
        } catch (QtsHttpAuthorizationFailedException expected) {
        }
        server.set2StepVerifyString(QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_CODE, "246810");
        server.loginBy2Step(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
        assertEquals(SID, ((QtsHttpSystem) server.openSystem()).getSid());
    }

    @Test
    public void systemInformationStationAndPackageStatusRepliesAreParsed() throws Exception {
        // The values asserted here are the ones authLogin gives when no user parameter arrives:
        // model and firmware with authPassed 0, so isLogin is false.
        QtsHttpSystem info = server("", "").getSystemInformation(new QtsHttpCancelController());
        assertEquals("TS-X53", info.getModelName());
        assertEquals("TS-453D", info.getDisPlayModelName());
        assertEquals("5.0.1", info.getFWversion());
        assertFalse(info.isLogin());

        QtsHttpServer server = server("alice", "pä ss+word");
        try {
            // The service list shows VideoStationPro installed but disabled, so a login to that
            // station fails with QtsHttpStationNotEnabledException.
            server.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_VIDEO_STATION, null);
            fail("disabled station was taken as enabled");
        } catch (QtsHttpStationNotEnabledException expected) {
        }

        SYSAppCenterQPKGEntry query = new SYSAppCenterQPKGEntry();
        query.setQpkgType(0);
        // The appRequest route answers only with the session id from login and apply=10; of its
        // two packages, the VideoStationPro entry comes back installed but not enabled.
        SYSAppCenterQPKGEntry entry = ((QtsHttpSystem) server.openSystem()).getQPKGStatus(query, new QtsHttpCancelController());
        assertEquals("VideoStationPro", entry.getQpkgName());
        assertEquals("TS-NASX86", entry.getPlatformType());
        assertTrue(entry.isInstalled());
        assertFalse(entry.isEnabled());
        assertEquals(4, entry.getQpkgStatus());
    }

    // ---- the NAS stand-in ----

    private static final Map<String, String> PASSWORDS = new HashMap<>();
    static {
        // alice's password carries non-ASCII, a space and a plus to exercise encoding; carol is
        // the account that needs two-step verification.
        PASSWORDS.put("alice", "pä ss+word");
        PASSWORDS.put("carol", "secret");
    }
    /**
     * Count of emergency mails shown in the two-step replies; each send_mail request raises it by
     * one.
     */
    private int mailTries = 2;

    private void answer(HttpExchange exchange) throws java.io.IOException {
        // The raw query is used so that query() does its own decoding.
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String body;
        // Routes by path suffix, so any path under /cgi-bin/ that ends this way gets the same
        // reply.
        if (path.endsWith("/authLogin.cgi")) {
            body = authLogin(q);
        } else if (path.endsWith("/sysinfoReq.cgi")) {
            body = "<QDocRoot version=\"1.0\"><func><ownContent><serviceList>"
                    + service("WebServer", "1", "1") + service("FileStation", "1", "1")
                    + service("VideoStationPro", "1", "0") + service("MusicStation", "0", "0")
                    + "</serviceList></ownContent></func></QDocRoot>";
        } else if (path.endsWith("/application/appRequest.cgi") && SID.equals(q.get("sid")) && "10".equals(q.get("apply"))) {
            body = "<QDocRoot version=\"1.0\"><authPassed>1</authPassed><platform>TS-NASX86</platform>"
                    + qItem("qcontactz", "Contacts", "TRUE", "complete")
                    + qItem("VideoStationPro", "Video Station", "FALSE", "complete")
                    + "</QDocRoot>";
        } else {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The length sent is the byte count of the UTF-8 encoding, with the XML declaration
        // prefixed to every reply.
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String authLogin(Map<String, String> q) {
        String model = "<model><modelName>TS-X53</modelName><displayModelName>TS-453D</displayModelName></model>"
                + "<firmware><version>5.0.1</version></firmware>";
        String user = q.get("user");
        // A request without user gets the model and firmware but no login.
        if (user == null) {
            return "<QDocRoot version=\"1.0\"><authPassed>0</authPassed>" + model + "</QDocRoot>";
        }
        // pwd arrives Base64-encoded and is decoded as UTF-8; a missing pwd counts as wrong.
        String pwd = q.containsKey("pwd") ? new String(Base64.getDecoder().decode(q.get("pwd")), StandardCharsets.UTF_8) : null;
        if (pwd == null || !pwd.equals(PASSWORDS.get(user))) {
            return "<QDocRoot version=\"1.0\"><authPassed>0</authPassed><emergency_try_limit>4</emergency_try_limit></QDocRoot>";
        }
        // carol passes the password check but still needs the right security_code; with it, the
        // normal success reply below follows.
        if (user.equals("carol") && !"246810".equals(q.get("security_code"))) {
            // send_mail=1 sends the emergency mail instead of refusing the login.
            if ("1".equals(q.get("send_mail"))) {
                mailTries++;
                return "<QDocRoot version=\"1.0\"><send_result>1</send_result><emergency_try_count>" + mailTries
                        + "</emergency_try_count><emergency_try_limit>4</emergency_try_limit></QDocRoot>";
            }
            return "<QDocRoot version=\"1.0\"><authPassed>0</authPassed><need_2sv>1</need_2sv><lost_phone>0</lost_phone>"
                    + "<emergency_try_count>" + mailTries + "</emergency_try_count><emergency_try_limit>4</emergency_try_limit></QDocRoot>";
        }
        // A success carries SID and the admin flag with the same model block as the reply to a
        // request without user.
        return "<QDocRoot version=\"1.0\"><authPassed>1</authPassed><authSid>" + SID + "</authSid><isAdmin>1</isAdmin>"
                + model + "</QDocRoot>";
    }

    private static String service(String id, String installed, String enabled) {
        return "<service><id>" + id + "</id><installed>" + installed + "</installed><enabled>" + enabled + "</enabled></service>";
    }

    private static String qItem(String name, String displayName, String enable, String status) {
        // Every package is reported installed, with an install path under /share/.qpkg/ and the
        // given enable flag and status.
        return "<qItem><name>" + name + "</name><displayName>" + displayName + "</displayName><installPath>/share/.qpkg/" + name
                + "</installPath><enable>" + enable + "</enable><installed>1</installed><status>" + status + "</status></qItem>";
    }

    /** A "+" in the query is taken literally: the client sends spaces as %20. */
    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // '+' becomes %2B before decoding, so a Base64 '+' in pwd is kept instead of
                // turning into a space; pairs with no '=' or an empty key are dropped.
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        return map;
    }
}
