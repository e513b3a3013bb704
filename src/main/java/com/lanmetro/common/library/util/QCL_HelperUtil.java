package com.lanmetro.common.library.util;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Helpers for talking to a NAS: the app's identity, redirect detection, the language code and
 * conversion of finder results.
 */
public class QCL_HelperUtil {
    private static final String VLINK_INFO_ASSET = "Vlink_Info_1_1.txt";

    /**
     * The package name the app presents itself under: the package_name line of the asset
     * Vlink_Info_1_1.txt when the app carries one, else the context's own package name.
     */
    public static String getVlinkAppPackageName(Context context) {
        if (context == null)
            return "";
        InputStream inputStream = null;
        try {
            // A missing asset throws here and falls through to the package name below.
            inputStream = context.getAssets().open(VLINK_INFO_ASSET);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Only the first package_name line with a non-empty value counts; an empty value means
            // reading goes on.
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith("package_name")) {
                    // For example, "package_name = x.y" gives "x.y". A line with no "=" keeps its
                    // whole trimmed text.
                    String value = line.substring(line.indexOf("=") + 1).trim();
                    if (!value.isEmpty())
                        return value;
                }
            }
        } catch (Exception e) {
            // no asset: the app goes by its own package name
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Finds out whether the NAS sent a plain HTTP request elsewhere: either the connection followed a
     * redirect to another host or port, or the reply is a redirect (3xx) whose Location names another
     * host or port (a switch to https is not followed by HttpURLConnection). Returns the target's host
     * and port, or null when the reply came from where it was asked.
     */
    public static QCL_RedirectInfo getRedirectAddress(HttpURLConnection connection, String requestUrl) {
        // A null connection or URL counts as no redirect.
        if (connection == null || requestUrl == null)
            return null;
        try {
            URL requested = new URL(requestUrl);
            URL target = null;
            // getURL reflects any redirect HttpURLConnection has already followed, so a moved host
            // or port shows here without reading the reply.
            URL current = connection.getURL();
            if (current != null && !isSameHostAndPort(requested, current)) {
                target = current;
            } else {
                // getResponseCode connects if that is not yet done, and it can throw. A failure is
                // logged and treated as no redirect.
                int responseCode = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (responseCode >= 300 && responseCode < 400 && location != null && !location.isEmpty()) {
                    // Resolved against the request, so a relative Location keeps the requested
                    // host and port and is not counted as a redirect.
                    URL locationUrl = new URL(requested, location);
                    if (!isSameHostAndPort(requested, locationUrl))
                        target = locationUrl;
                }
            }
            if (target == null)
                return null;
            DebugLog.log("redirect " + requestUrl + " -> " + target);
            return new QCL_RedirectInfo(target.getHost(), String.valueOf(getPort(target)));
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    private static boolean isSameHostAndPort(URL url1, URL url2) {
        return url1.getHost().equalsIgnoreCase(url2.getHost()) && getPort(url1) == getPort(url2);
    }

    private static int getPort(URL url) {
        return (url.getPort() != -1) ? url.getPort() : url.getDefaultPort();
    }

    /**
     * The device language for web pages: the language code, and the country after a dash when the
     * locale has one, in lower case (e.g. "en-us", "zh-tw", "de").
     */
    public static String getLanguageString() {
        Locale locale = Locale.getDefault();
        // Locale.US keeps lower-casing independent of the device language, as with the Turkish
        // dotted i.
        String language = locale.getLanguage().toLowerCase(Locale.US);
        String country = locale.getCountry().toLowerCase(Locale.US);
        return country.isEmpty() ? language : language + "-" + country;
    }

    /**
     * A server entry for a NAS the finder found: its name, address, ports, MAC and model. A port the
     * reply left unknown keeps the server's default.
     */
    public static QCL_Server convertServerInfo(QtsUdpRemoteNAS remoteNAS) {
        // An unreadable or out-of-range system port falls back to 8080, and that value also
        // becomes the HTTP port below.
        String systemPort = isValidPort(remoteNAS.getSystemPort()) ? remoteNAS.getSystemPort() : "8080";
        QCL_Server server = new QCL_Server(remoteNAS.getServerName(), remoteNAS.getIpAddress(), remoteNAS.isConfigured(),
                systemPort, remoteNAS.getIdentifiedMACValue());
        server.setSystemPort(systemPort);
        // Cannot throw: by now systemPort is a valid port or "8080".
        server.setInternalHttpPort(Integer.parseInt(systemPort));
        if (isValidPort(remoteNAS.getSecureSystemPort())) {
            server.setSystemSSLPort(remoteNAS.getSecureSystemPort());
            server.setInternalHttpsPort(Integer.parseInt(remoteNAS.getSecureSystemPort()));
        }
        if (isValidPort(remoteNAS.getWebServerPort()))
            server.setWebPort(remoteNAS.getWebServerPort());
        if (isValidPort(remoteNAS.getSecureWebServerPort()))
            server.setWebSSLPort(remoteNAS.getSecureWebServerPort());
        server.setIsSecureWebEnable(remoteNAS.isSecureWebEnable());
        server.setIsSecureAdminEnable(remoteNAS.isSecureAdminEnable());
        server.setMAC0(remoteNAS.getMacAddress());
        server.setFWversoin(remoteNAS.getFirmwareVersion());
        // These names are trimmed, so the finder reply must not leave them null.
        server.setModelName(remoteNAS.getModelName().trim());
        server.setInternalModelName(remoteNAS.getInternalModelName().trim());
        server.setDisplayModelName(remoteNAS.getDisplayModelName().trim());
        server.setMycloudnas(remoteNAS.getMycloudnas());
        return server;
    }

    private static boolean isValidPort(String port) {
        try {
            int value = Integer.parseInt(port);
            // Only 1 to 65535 counts. Null, empty or non-numeric text is rejected by the catch.
            return value > 0 && value <= 65535;
        } catch (Exception e) {
            return false;
        }
    }
}
