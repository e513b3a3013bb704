/*
 * Checks how the music station client picks the login password encoding from the as_login_api.php
 * reply, served by a loopback HttpServer whose body the test swaps between calls. Auth 0 gives a
 * salted MD5 for ordinary names while admin still gets Base64, auth 1 gives Base64 for any name,
 * and a reply that is not station XML gives an empty string with an error code set on the
 * controller.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

import static org.junit.Assert.assertEquals;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The music station login password: the station's as_login_api.php reply (served on loopback)
 * decides between a station account, sent as a salted MD5, and a system account, sent Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultControllerTest {
    private HttpServer station;
    private String port;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; it must
     * be set before each encode call.
     */
    private volatile String loginReply;

    @Before
    public void startStation() throws Exception {
        station = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        station.createContext("/musicstation/api/as_login_api.php", exchange -> {
            byte[] body = loginReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        station.start();
        // Kept as text because passwordEnc takes the port as a string.
        port = String.valueOf(station.getAddress().getPort());
        // The singleton is initialized with the application before any passwordEnc call.
        ResultController.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStation() {
        station.stop(0);
    }

    private String encode(String id, QBW_CommandResultController controller) {
        return ResultController.getInstance().passwordEnc(id, "pä55", "127.0.0.1", port, controller, false, null);
    }

    @Test
    public void stationAccountsSendSaltedMd5AndSystemAccountsBase64() throws Exception {
        // Expected hash: MD5 of the password between the prefix qmsv2 and the suffix f1231, using
        // the platform default charset.
        byte[] salted = MessageDigest.getInstance("MD5").digest("qmsv2pä55f1231".getBytes());
        // %032x keeps leading zero digits, so the hex is always 32 characters after the qmsv2.@
        // prefix.
        String stationHash = "qmsv2.@" + String.format("%032x", new BigInteger(1, salted));
        String base64 = Base64.getEncoder().encodeToString("pä55".getBytes(StandardCharsets.UTF_8));

        loginReply = "<QDocRoot><auth>0</auth></QDocRoot>";
        assertEquals(stationHash, encode("bob", null));
        assertEquals(base64, encode("admin", null));

        loginReply = "<QDocRoot><auth>1</auth></QDocRoot>";
        assertEquals(base64, encode("bob", null));

        QBW_CommandResultController controller = new QBW_CommandResultController();
        loginReply = "<html>not a station</html>";
        assertEquals("", encode("bob", controller));
        // The controller passed in records error code 91 for the unreadable reply.
        assertEquals(91, controller.getErrorCode());
    }
}
