package com.zendavel.TransferHttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.HttpRange;
import com.zendavel.TransferHttpServer.Common.RangeCacheFile;
import com.zendavel.TransferHttpServer.Database.CacheFileDatabaseManager;
import com.zendavel.TransferHttpServer.RequestHandler.TransferRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeHandlingTest {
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

    // The body as the server sends it: the entity writes only its content length.
    private static String body(HttpResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        response.getEntity().writeTo(out);
        return out.toString("US-ASCII");
    }

    private HttpResponse get(TransferRequestHandler handler, String localFile, String range) throws Exception {
        BasicHttpRequest request = new BasicHttpRequest("GET", TransferRequestHandler.makeLocalFileUrlParams(localFile));
        if (range != null) {
            request.addHeader("Range", range);
        }
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 500, "unhandled");
        handler.handle(request, response, new BasicHttpContext());
        return response;
    }

    @Test
    public void localFileIsServedWholeOrByRange() throws Exception {
        File file = new File(dir, "song.mp3");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        TransferRequestHandler handler = new TransferRequestHandler();

        HttpResponse whole = get(handler, file.getPath(), null);
        assertEquals(200, whole.getStatusLine().getStatusCode());
        assertEquals("0123456789", body(whole));

        HttpResponse part = get(handler, file.getPath(), "bytes=2-5");
        assertEquals(206, part.getStatusLine().getStatusCode());
        assertEquals("bytes 2-5/10", part.getFirstHeader("Content-Range").getValue());
        assertEquals("2345", body(part));

        HttpResponse tail = get(handler, file.getPath(), "bytes=7-");
        assertEquals("bytes 7-9/10", tail.getFirstHeader("Content-Range").getValue());
        assertEquals("789", body(tail));

        assertEquals(416, get(handler, file.getPath(), "bytes=8-12").getStatusLine().getStatusCode());
        assertEquals(416, get(handler, file.getPath(), "bytes=5-2").getStatusLine().getStatusCode());
        handler.release();
    }

    @Test
    public void cachedSectionsAreMergedKeptAndCompleteTheFile() throws Exception {
        SQLiteDatabase db = CacheFileDatabaseManager.getInstance().openDatabase();
        String cacheFile = new File(dir, "video.cache").getPath();
        Files.write(new File(CommFunc.getTempCacheFileName(cacheFile)).toPath(), new byte[10]);
        BasicHttpRequest request = new BasicHttpRequest("GET", "/transfer");
        request.addHeader("Range", "bytes=0-");
        String url = "http://127.0.0.1/video";

        RangeCacheFile cache = RangeCacheFile.build(db, CacheFileDatabaseManager.getInstance().getHelper(), request, url, cacheFile);
        cache.setFileSize(10);
        cache.updateCacheFileSectionsInfo(0, 2);
        cache.updateCacheFileSectionsInfo(7, 9);
        cache.updateCacheFileSectionsInfo(2, 3);
        HttpRange gap = cache.getHttpRange(0);
        assertEquals(4, gap.mFirstBytePos);
        assertEquals(6, gap.mLastBytePos);
        cache.updateToDatabase();

        // A later request picks the sections up from the database.
        RangeCacheFile again = RangeCacheFile.build(db, CacheFileDatabaseManager.getInstance().getHelper(), request, url, cacheFile);
        assertEquals(2, again.getCacheFileSectionsInfoList().size());
        assertEquals(3, again.getCacheFileSectionsInfoList().get(0).getEndAddr());
        again.updateCacheFileSectionsInfo(4, 6);
        assertNull(again.getHttpRange(5));
        again.updateToDatabase();
        assertTrue(new File(cacheFile).isFile());
        assertFalse(new File(CommFunc.getTempCacheFileName(cacheFile)).exists());
        CacheFileDatabaseManager.getInstance().closeDatabase();
    }
}
