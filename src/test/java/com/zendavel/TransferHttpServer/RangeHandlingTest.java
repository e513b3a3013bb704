/*
 * Runs TransferHttpServer end to end over a real local socket, and RangeCacheFile directly against
 * the cache database. setUp must initialise the CacheFileDatabaseManager singleton before any test
 * opens its database, and tearDown releases it after every test. Each test writes its files into
 * its own temporary directory.
 */
package com.zendavel.TransferHttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.HttpRange;
import com.zendavel.TransferHttpServer.Common.RangeCacheFile;
import com.zendavel.TransferHttpServer.Database.CacheFileDatabaseManager;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.message.BasicHttpRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class RangeHandlingTest {
    /**
     * Temporary directory made for each test; it holds the served file and the cache files.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CacheFileDatabaseManager.initializeInstance(context);
        dir = Files.createTempDirectory("transfer").toFile();
    }

    @After
    public void tearDown() {
        CacheFileDatabaseManager.deinitializeInstance();
    }

    // A GET on the server's URL for the file, as a player asks for it.
    private static HttpURLConnection get(TransferHttpServer server, File file, String range) throws Exception {
        // getTransferUrl maps a local path to the server's URL for it. HttpURLConnection connects
        // only when the test first asks for the response.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getTransferUrl(file.getPath())).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    @Test
    public void localFileIsServedWholeOrByRange() throws Exception {
        File file = new File(dir, "song.mp3");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        // The loopback address is set as the Wi-Fi address before the server starts, so that
        // getTransferUrl can build a URL this process can connect to.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        TransferHttpServer server = new TransferHttpServer(RuntimeEnvironment.getApplication());
        // startHttpServer reports whether the listener came up. stopHttpServer in the finally
        // block frees the port even when an assertion fails.
        assertTrue(server.startHttpServer());
        try {
            HttpURLConnection whole = get(server, file, null);
            assertEquals(200, whole.getResponseCode());
            assertEquals("0123456789", new String(whole.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));

            // A range is inclusive at both ends: bytes=2-5 covers offsets 2 to 5, which is 4
            // bytes, answered 206 with the full length 10 after the slash.
            HttpURLConnection part = get(server, file, "bytes=2-5");
            assertEquals(206, part.getResponseCode());
            assertEquals("bytes 2-5/10", part.getHeaderField("Content-Range"));
            assertEquals("2345", new String(part.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));

            // A suffix range asks for the last N bytes. For 10 bytes and N = 3 it starts at 10 - 3
            // = 7 and ends at 9.
            HttpURLConnection last = get(server, file, "bytes=-3");
            assertEquals("bytes 7-9/10", last.getHeaderField("Content-Range"));
            assertEquals("789", new String(last.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
        } finally {
            server.stopHttpServer();
        }
    }

    @Test
    public void cachedSectionsAreMergedKeptAndCompleteTheFile() throws Exception {
        SQLiteDatabase db = CacheFileDatabaseManager.getInstance().openDatabase();
        String cacheFile = new File(dir, "video.cache").getPath();
        // Cached data lives in the temporary file named from the cache path until the file is
        // complete. Here that file is created at the full 10 bytes up front.
        Files.write(new File(CommFunc.getTempCacheFileName(cacheFile)).toPath(), new byte[10]);
        BasicHttpRequest request = new BasicHttpRequest("GET", "/transfer");
        // An open-ended range starting at byte 0 asks for the whole file.
        request.addHeader("Range", "bytes=0-");
        String url = "http://127.0.0.1/video";

        RangeCacheFile cache = RangeCacheFile.build(db, CacheFileDatabaseManager.getInstance().getHelper(), request, url, cacheFile);
        cache.setFileSize(10);
        // Sections are inclusive byte pairs: 0-2, then 7-9, then 2-3. The last overlaps the first
        // and merges with it into 0-3.
        cache.updateCacheFileSectionsInfo(0, 2);
        cache.updateCacheFileSectionsInfo(7, 9);
        cache.updateCacheFileSectionsInfo(2, 3);
        // From offset 0 the first byte not yet cached is 4, and the gap runs up to the next
        // section at 7, so it is 4-6.
        HttpRange gap = cache.getHttpRange(0);
        assertEquals(4, gap.mFirstBytePos);
        assertEquals(6, gap.mLastBytePos);
        cache.updateToDatabase();

        // A later request picks the sections up from the database.
        RangeCacheFile again = RangeCacheFile.build(db, CacheFileDatabaseManager.getInstance().getHelper(), request, url, cacheFile);
        // After merging there are two sections, 0-3 and 7-9, and the first ends at 3.
        assertEquals(2, again.getCacheFileSectionsInfoList().size());
        assertEquals(3, again.getCacheFileSectionsInfoList().get(0).getEndAddr());
        // Filling 4-6 joins 0-3 and 7-9 into one section that covers all 10 bytes, so nothing is
        // left to fetch from offset 5.
        again.updateCacheFileSectionsInfo(4, 6);
        assertNull(again.getHttpRange(5));
        again.updateToDatabase();
        // Saving a complete set of sections leaves the data under the cache path, and the
        // temporary name no longer exists.
        assertTrue(new File(cacheFile).isFile());
        assertFalse(new File(CommFunc.getTempCacheFileName(cacheFile)).exists());
        CacheFileDatabaseManager.getInstance().closeDatabase();
    }
}
