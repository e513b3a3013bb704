package com.zendavel.deviceicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.deviceicon.update.QueryUpdateInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QnapDeviceIconTest {

    @Test
    public void modelIconComesFromTheShippedDatabaseAndAnUnknownModelFallsBackAndAsksForAnUpdate() throws Exception {
        // The update site: it only has to notice the query, there is no newer database.
        CountDownLatch queried = new CountDownLatch(1);
        // Port 0 takes any free port, and the URL below reads back the one that was bound.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            queried.countDown();
            // A 404 with no body is taken as "no newer database".
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        site.start();
        String local = "http://127.0.0.1:" + site.getAddress().getPort() + "/SoftwareReleaseS.xml";
        // Other tests may have chosen the China region already: both sites point here.
        System.setProperty(QueryUpdateInfo.RELEASE_SITE_PROPERTY, local);
        System.setProperty(QueryUpdateInfo.RELEASE_SITE_CHINA_PROPERTY, local);
        try {
            QnapDeviceIcon.init(RuntimeEnvironment.getApplication());
            // Version 1 is the database shipped with the app, since the update site offers nothing
            // newer.
            assertEquals(1, QnapDeviceIcon.getUsingDbInfo().version);
            assertEquals("#455A64", QnapDeviceIcon.getCurrentStyleColorString());

            IconPath icon = QnapDeviceIcon.getPath("nas-4bay");
            assertEquals("DI_desktop_1_1", icon.cacheName);
            assertTrue(new String(Files.readAllBytes(new File(icon.path).toPath()), "UTF-8").startsWith("<svg"));

            IconPath fallback = QnapDeviceIcon.getPath("no-such-model");
            assertEquals("DI_default_1_1", fallback.cacheName);
            assertTrue(new File(fallback.path).isFile());
            // The update query is made in the background after the fallback, so the test waits on
            // the latch instead of checking at once.
            assertTrue("unknown model did not ask the update site", queried.await(10, TimeUnit.SECONDS));
        } finally {
            site.stop(0);
        }
    }
}
