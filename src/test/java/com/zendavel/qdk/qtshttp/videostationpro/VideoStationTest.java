/*
 * Drives the video station client against an HttpServer on loopback that answers with canned XML
 * from the replies map, so each test checks how the client turns a station reply into entries,
 * counts or exceptions. Before each test a fresh server starts on a free port, the login reply is
 * registered and the client logs in, so the session id vs1d is in place for the later requests.
 * After each test the server stops. Tests register a reply before the call that fetches it, and a
 * key with no reply gets a status -1 document.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpRenderNotFoundException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The video station client against a small station on loopback that answers each action ("a")
 * or list type ("t") with the XML the test puts in replies.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStationTest {
    /**
     * Reply body per request key, read by the server's handler thread; each entry must be put
     * before the client call that needs it.
     */
    private final Map<String, String> replies = new HashMap<>();
    private HttpServer station;
    private VideoStation video;
    /**
     * One cancel controller shared by every client call in a test.
     */
    private final QtsHttpCancelController cancel = new QtsHttpCancelController();

    @Before
    public void loginToStation() throws Exception {
        // Port 0 lets the system pick a free port, read back below once the server is bound;
        // backlog 0 takes the system default.
        station = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context serves every path under /video/api/, so answer must tell requests apart by
        // their query alone.
        station.createContext("/video/api/", this::answer);
        station.start();
        int port = station.getAddress().getPort();
        // Must be registered before the login call below, which the server answers from this key.
        replies.put("login", "<QDocRoot><status>0</status><sid>vs1d</sid><is_admin>1</is_admin>"
                + "<builtinFirmwareVersion>4.3.6</builtinFirmwareVersion></QDocRoot>");
        video = new VideoStation(new QtsHttpServerInfo("127.0.0.1", "alice", "secret", false, ""),
                port, port, "test", 5000, RuntimeEnvironment.getApplication());
        video.login(cancel);
        // Setup fails here if the client did not keep the sid from the login reply.
        assertEquals("vs1d", video.getSid());
    }

    @After
    public void stopStation() {
        // Delay 0 closes the port at once instead of waiting for exchanges to finish.
        station.stop(0);
    }

    /**
     * Keys a request by path and query: a path ending in list.php uses t, any other path uses a if
     * present and t otherwise, so ?a=summary gives key summary. Values come from the raw query
     * without URL decoding, a pair without '=' gets an empty value, and a repeated name keeps its
     * last value.
     */
    private void answer(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String key = query.containsKey("a") && !exchange.getRequestURI().getPath().endsWith("list.php")
                ? query.get("a") : query.get("t");
        String reply = replies.get(key);
        // Unregistered keys get a status -1 document rather than an HTTP error, so the client
        // still parses a station reply.
        byte[] body = (reply == null ? "<QDocRoot><status>-1</status></QDocRoot>" : reply).getBytes(StandardCharsets.UTF_8);
        // The UTF-8 byte count, not the character count, is sent as the content length.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void collectionListKeepsItemsAlignedAndCountsComeFromTheSummary() throws Exception {
        // Item 9 has no cover and item 7 no count, so a missing field must become an empty value
        // in its own entry instead of shifting values between entries.
        replies.put("albums", "<QDocRoot><status>0</status>"
                + "<FileItem><iVideoAlbumId>7</iVideoAlbumId><iAlbumCover>c7</iAlbumCover><AlbumType>album</AlbumType></FileItem>"
                + "<FileItem><iVideoAlbumId>9</iVideoAlbumId><AlbumType>smart</AlbumType><VideoCount>4</VideoCount></FileItem>"
                + "</QDocRoot>");
        ArrayList<VSCollectionEntry> albums = video.getCollectionList(0, 0, 1, 1, 20, cancel);
        assertEquals(2, albums.size());
        assertEquals("7", albums.get(0).getCollecionId());
        assertEquals("c7", albums.get(0).getCollectionCover());
        assertEquals("9", albums.get(1).getCollecionId());
        assertEquals("", albums.get(1).getCollectionCover());
        // With only the two-item albums reply registered, the search count is expected to be 2.
        assertEquals(2, video.getSearchCollectionCount(0, 1, "trip", cancel).getCollectionCount());

        // Type 0 reads the album element's 3, and the empty smart element is expected to read as 0
        // for type 1.
        replies.put("summary", "<QDocRoot><status>0</status><album>3</album><smart></smart></QDocRoot>");
        assertEquals(3, video.getCollectionCount(0, cancel).getCollectionCount());
        assertEquals(0, video.getCollectionCount(1, cancel).getCollectionCount());

        // A status of 2 must raise QtsHttpParameterInvalidException instead of returning a list.
        replies.put("albums", "<QDocRoot><status>2</status></QDocRoot>");
        try {
            video.getCollectionList(0, 0, 1, 1, 20, cancel);
            fail("a failed album list gave entries");
        } catch (QtsHttpParameterInvalidException expected) {
        }
    }

    @Test
    public void mediaAndSubtitleListsPadMissingFields() throws Exception {
        // Shared size fields, so the two items differ only in id, name and type.
        String sizes = "<ColorLevel>0</ColorLevel><iFileSize>9</iFileSize><iWidth>4</iWidth><iHeight>3</iHeight>";
        replies.put("list_contents_detail", "<QDocRoot><status>0</status>"
                + "<FileItem><cFileName>a.mp4</cFileName><MediaType>video</MediaType>" + sizes + "</FileItem>"
                + "<FileItem><id>m2</id><cFileName>b</cFileName><MediaType>folder</MediaType>" + sizes + "</FileItem>"
                + "</QDocRoot>");
        ArrayList<VSMediaEntry> media = video.getPlaylistOnDMCPlayer("video", 1, 10, cancel);
        assertEquals(2, media.size());
        // The first item has no id and is expected to get an empty one; media type video maps to 2
        // and folder to 1.
        assertEquals("", media.get(0).getMediaId());
        assertEquals(2, media.get(0).getMediaType());
        assertEquals("m2", media.get(1).getMediaId());
        assertEquals(1, media.get(1).getMediaType());

        // Each caption lacks a different field, and each is expected to keep its own values with
        // the gap filled by an empty string.
        replies.put("captionexist", "<QDocRoot><status>0</status>"
                + "<caption><type>download</type></caption><caption><file_name>b.srt</file_name></caption></QDocRoot>");
        VSMediaEntry item = new VSMediaEntry();
        item.setMediaId("m2");
        ArrayList<VSSubtitleEntry> subtitles = video.getSubtitleInfoList(item, cancel);
        assertEquals("", subtitles.get(0).getFileName());
        assertEquals("b.srt", subtitles.get(1).getFileName());

        replies.put("search_caption", "<QDocRoot><status>0</status>"
                + "<caption><movie_name>b</movie_name><url>http://subs/1</url></caption>"
                + "<caption><movie_name>b 2</movie_name></caption></QDocRoot>");
        ArrayList<VSSearchSubtitleEntry> found = video.getSearchSubtitleInfoList(item, "b", cancel);
        assertEquals(2, found.size());
        assertEquals("http://subs/1", found.get(0).getUrl());
        assertEquals("", found.get(1).getUrl());
        replies.put("search_caption", "<QDocRoot><status>1</status></QDocRoot>");
        // Status 1 from search_caption is expected to yield null, not an exception.
        assertNull(video.getSearchSubtitleInfoList(item, "", cancel));
    }

    @Test
    public void rendererListMapsPlayerStateModeAndMute() throws Exception {
        // The second device has no playerStatus element.
        replies.put("listRenderers", "<QDocRoot><status>0</status><deviceCount>2</deviceCount>"
                + "<device><deviceName>TV</deviceName><deviceId>d1</deviceId><type>video,audio</type><active>true</active>"
                + "<playerStatus><playerState>PAUSE</playerState><playMode>repeat</playMode><mute>on</mute><volume>30</volume></playerStatus></device>"
                + "<device><deviceName>Box</deviceName><deviceId>d2</deviceId><type>photo</type><active>false</active></device>"
                + "</QDocRoot>");
        ArrayList<VSDMCEntry> renderers = video.getDMCRemoteDeviceList(cancel);
        assertEquals(2, renderers.size());
        VSDMCEntry tv = renderers.get(0);
        assertEquals("d1", tv.getDeviceID());
        assertEquals("TV", tv.getDeviceName());
        assertTrue(tv.isActive());
        // PAUSE maps to state 2, repeat to mode 1 and mute on to true, while volume stays the text
        // 30.
        assertEquals(2, tv.getPlayerStatusEntry().getPlayerState());
        assertEquals(1, tv.getPlayerStatusEntry().getPlayMode());
        assertTrue(tv.getPlayerStatusEntry().isMute());
        assertEquals("30", tv.getPlayerStatusEntry().getVolume());
        assertFalse(renderers.get(1).isActive());
        // A device without playerStatus must have no status entry at all, not an empty one.
        assertNull(renderers.get(1).getPlayerStatusEntry());

        // Status -4 from getPlayerStatus must raise QtsHttpRenderNotFoundException.
        replies.put("getPlayerStatus", "<QDocRoot><status>-4</status></QDocRoot>");
        try {
            video.getPlayerStatusOnDMCPlayer(tv, cancel);
            fail("a vanished renderer gave a status");
        } catch (QtsHttpRenderNotFoundException expected) {
        }
    }
}
