/*
 * Fetches a release XML file over HTTP(S) and pulls out the update fields that belong to one
 * application entry. A caller builds the object with either an explicit URL or a regional flag,
 * then runs call(), directly or through an executor. call() downloads the whole body through
 * getRequest() and walks it with a pull parser, using the text of each element as that element
 * closes. The four TAG_ constants are the only keys the returned map can hold.
 */
package com.zendavel.deviceicon.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Returns null when the download yields nothing; otherwise it returns a map, which is empty if no
 * matching application block is found.
 */
public class QueryUpdateInfo implements Callable<HashMap<String, String>> {
    private final String destUrl;

    public static final String TAG_VERSION ="version";
    public static final String TAG_STYLE_VERSION = "styleVersion";
    public static final String TAG_BUILD_NUM = "buildNumber";
    public static final String TAG_DOWNLOAD_URL = "downloadURL";
    /**
     * In milliseconds: getRequest() applies 5000 ms to both the connect and the read timeout.
     */
    public static final int TIMEOUT = 5*1000;
    public static final String DEVICE_ICON_RELEASE_SITE = "https://update.vendor.example/SoftwareReleaseS.xml";
    public static final String DEVICE_ICON_RELEASE_SITE_CHINA = "https://update-cn.vendor.example/SoftwareReleaseS.xml";
    public static final String DEVICE_ICON_RELEASE_TEST_SITE_V2 = "http://192.168.83.240/SoftwareReleaseS.xml";
    public static final String DEVICE_ICON_RELEASE_TEST_SITE_V3 = "http://192.168.83.240/SoftwareReleaseSS.xml";

    /**
     * The release sites are a setting: these system properties, when set, take the place of
     * DEVICE_ICON_RELEASE_SITE and DEVICE_ICON_RELEASE_SITE_CHINA.
     */
    public static final String RELEASE_SITE_PROPERTY = "deviceicon.release.site";
    public static final String RELEASE_SITE_CHINA_PROPERTY = "deviceicon.release.site.china";

    public QueryUpdateInfo(String url) {
        this.destUrl = url;
    }

    /**
     * When the matching system property is absent, the regional constant is used as the default.
     */
    public QueryUpdateInfo(boolean isChinaModel) {
        if (isChinaModel) {
            this.destUrl = System.getProperty(RELEASE_SITE_CHINA_PROPERTY, DEVICE_ICON_RELEASE_SITE_CHINA);
        } else {
            this.destUrl = System.getProperty(RELEASE_SITE_PROPERTY, DEVICE_ICON_RELEASE_SITE);
        }
    }

    public HashMap<String, String> call() throws Exception {

        String data = getRequest(destUrl);
        // getRequest() returns "" rather than null on failure, so the empty check is the one that
        // normally ends a failed fetch here.
        if (data == null || data.isEmpty()) {
            return null;
        }

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName() return the local name without any prefix, so the tag
        // comparisons below match plain element names.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(data));
        int xpp_depth = data.length();
        int xpp_eventType = xpp.getEventType();
        String text = "";
        boolean isDeviceIcon = false;

        HashMap<String, String> map = new HashMap<>();
        while (xpp_eventType != XmlPullParser.END_DOCUMENT || xpp.getDepth() > xpp_depth) {
            switch (xpp_eventType) {
                case XmlPullParser.START_TAG:
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.TEXT:
                    // Only the most recent text event is kept; it is read at the next END_TAG,
                    // which is why values are taken when an element closes rather than when it
                    // opens.
                    text = xpp.getText();
                    break;

                case XmlPullParser.END_TAG:
                    String xppTag = xpp.getName();
                    if (isDeviceIcon) {
                        // These names are compared case-sensitively, unlike the applicationName
                        // check below. A block such as
                        // <applicationName>com.zendavel.deviceicon</applicationName><version>2.1</version>
                        // stores "2.1" under "version".
                        switch (xppTag) {
                            case TAG_VERSION:
                            case TAG_STYLE_VERSION:
                            case TAG_BUILD_NUM:
                            case TAG_DOWNLOAD_URL:
                                // Only the first value for each key is kept, so a later block that
                                // reuses the same tag cannot overwrite it.
                                if (map.get(xppTag) == null) {
                                    map.put(xppTag, text);
                                }
                                Log.d("DeviceIcon", "XmlData - " + xppTag + " :"+ text);
                                break;
                            case "application":
                                // end of the device icon's application block
                                isDeviceIcon = false;
                                break;
                        }
                    }
                    // Runs after the switch, so the closing applicationName tag turns on capture
                    // for the sibling tags that follow it; both the tag and the text are matched
                    // ignoring case.
                    if (xppTag.equalsIgnoreCase("applicationName") && text.equalsIgnoreCase("com.zendavel.deviceicon")) {
                        isDeviceIcon = true;
                    }
                    break;
                default:
                    break;
            }
            xpp_eventType = xpp.next();
        }
        return map;
    }


    public static String getRequest(String url) {
        Log.d("DeviceIcon", " getRequest, url:" + url);
        StringBuilder sb = null;
        BufferedReader reader = null;
        HttpURLConnection con = null;
            try {
                // The check is a substring match on the whole URL, so any URL containing "https"
                // gets the HTTPS connection type.
                if (url.contains("https")) {
                    con = (HttpsURLConnection) new URL(url).openConnection();
                } else {
                    con = (HttpURLConnection) new URL(url).openConnection();
                }
                con.setUseCaches(false);
                con.setDoOutput(false);
                con.setDoInput(true);
                con.setRequestMethod("GET");
                con.setConnectTimeout(TIMEOUT);
                con.setReadTimeout(TIMEOUT);
                con.connect();

                Log.d("DeviceIcon", " getRequest, Connection_response_code" + con.getResponseCode());

                // For an error response, HttpURLConnection throws from getInputStream(), which
                // lands in the catch while sb is still null, so the method returns "".
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = "";
                sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    // readLine() strips line endings, so a "\n" is added back after each line to
                    // keep the text parseable.
                    sb.append(line + "\n");
                }

                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DeviceIcon", "getRequest fail :" + e.toString());
            }
        // If reading fails partway, sb already exists and the partial text is returned; if the
        // failure comes before that point, the result is "".
        return sb != null ? sb.toString() : "";
    }
}
