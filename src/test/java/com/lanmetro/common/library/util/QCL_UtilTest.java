package com.lanmetro.common.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;

public class QCL_UtilTest {

    @Test
    public void firmwareAndAppVersionsCompareByNumber() {
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", "4.0.0"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", "4.10.2"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", "5.0"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.2.1", "4.2.1.1594"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.2.0", "w4.2.A"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", "4.0.9"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", "3.8.3"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", ""));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", null));

        assertEquals(0, QCL_FirmwareParserUtil.compareAPPversion("2.1", "2.1.0"));
        assertEquals(-1, QCL_FirmwareParserUtil.compareAPPversion("1.9.9", "1.10.0"));
        assertEquals(1, QCL_FirmwareParserUtil.compareAPPversion("6.0", "5.99"));
        assertEquals(-1, QCL_FirmwareParserUtil.compareAPPversion("", "1.0"));
    }

    @Test
    public void aRedirectToAnotherHostOrPortIsReported() throws Exception {
        HttpServer nas = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int port = nas.getAddress().getPort();
        nas.createContext("/plain", exchange -> {
            byte[] body = "ok".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        nas.createContext("/secure", exchange -> {
            exchange.getResponseHeaders().add("Location", "https://127.0.0.1:8443/cgi-bin/");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        nas.createContext("/self", exchange -> {
            exchange.getResponseHeaders().add("Location", "/plain");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        nas.start();
        try {
            String base = "http://127.0.0.1:" + port;
            assertNull(redirectOf(base + "/plain"));
            // a redirect on the same host and port (followed by the connection) is no redirect
            assertNull(redirectOf(base + "/self"));
            QCL_RedirectInfo info = redirectOf(base + "/secure");
            assertEquals("127.0.0.1", info.getRedirectIp());
            assertEquals("8443", info.getRedirectPort());
        } finally {
            nas.stop(0);
        }
    }

    private static QCL_RedirectInfo redirectOf(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.getResponseCode();
            return QCL_HelperUtil.getRedirectAddress(conn, url);
        } finally {
            conn.disconnect();
        }
    }

    @Test
    public void wakeOnLanSendsAMagicPacketPerMac() throws Exception {
        try (DatagramSocket listener = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            listener.setSoTimeout(10000);
            QCL_WakeOnLan.setBroadcastAddress("127.0.0.1", listener.getLocalPort());
            ArrayList<byte[]> macs = new ArrayList<>();
            macs.add(new byte[]{0x00, 0x08, (byte) 0x9B, 0x11, 0x22, 0x33});
            new QCL_WakeOnLan().wakeUp(macs);

            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            listener.receive(packet);
            assertEquals(102, packet.getLength());
            byte[] data = packet.getData();
            for (int i = 0; i < 6; i++)
                assertEquals((byte) 0xff, data[i]);
            for (int copy = 0; copy < 16; copy++)
                assertEquals((byte) 0x9B, data[6 + copy * 6 + 2]);
        } finally {
            QCL_WakeOnLan.setBroadcastAddress(QCL_WakeOnLan.DEFAULT_BROADCAST_ADDRESS, QCL_WakeOnLan.DEFAULT_PORT);
        }
    }
}
