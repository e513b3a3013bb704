/*
 * Probes a device's login endpoint over HTTP or HTTPS and turns the reply into a quick-login
 * result. checkUrlsIsExist builds the URL from the link info and the server's SSL flag, then calls
 * setUrlRequest. That method opens the connection, exposes it on the shared controller while it
 * runs, reads the body and leaves an error code on the controller. checkUrlsIsExist then reads
 * that code, extracts the firmware version with parseFirmwareVersion and compares any returned
 * cuid with the stored one. The controller's error code is the state these methods share:
 * checkUrlsIsExist seeds it and setUrlRequest overwrites it.
 */
package com.lanmetro.base.wrapper.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_QuickLoginInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_CommandHelper;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QBW_LoginHelper {
    /**
     * Stored as the firmware when the reply body lacks the text "firmware", so callers can tell a
     * reachable device that reported no version from a failed probe.
     */
    public static String NO_FIRMWARE_RETURN = "no firmware info";

    public static QBW_QuickLoginInfo checkUrlsIsExist(Context context, QCL_IPInfoItem linkInfo, QCL_Server server, int mTimeout, QBW_CommandResultController ctx) {
        String url = "";
        boolean isHttpsOnly = false;
        QBW_QuickLoginInfo result = new QBW_QuickLoginInfo();
        String mAddress = linkInfo.getAddress();
        String mPort = linkInfo.getPort();
        String responseString = "";
        String firmwareVersion = "";
        String cuid = null;
        try {
            // Only the exact string "1" selects HTTPS; any other value, including empty, uses
            // plain HTTP.
            if (server.getSSL().equals("1")) {
                isHttpsOnly = true;
            } else {
                isHttpsOnly = false;
            }
            // The expected unique ID and the certificate-pass flag are not used here; they are
            // handed to the SSL helper for HTTPS requests.
            String expectCuid = server.getUniqueID();
            boolean isUseCT = server.isSslCertificatePass();
            // Defaults: the cuid check status stays 2 unless a matching cuid is found. The error
            // code stays 66, the same code a socket timeout sets, unless setUrlRequest overwrites
            // it.
            result.setCheckCuidStatus(2);
            ctx.setErrorCode(66);
            Date beginTime = new Date();
            if (isHttpsOnly) {
                url += "https://";
            } else {
                url += "http://";
            }


            // This label is not a reachable host, so it is mapped to the loopback address and the
            // request goes to a local port.
            if (mAddress.equalsIgnoreCase("myQNAPcloud Link")) {
                mAddress = "127.0.0.1";
            }
            DebugLog.log("0824 checkUrlIsExist => timeout:" + mTimeout);
            url = url + mAddress + ":" + mPort + "/cgi-bin/authLogin.cgi?";
            responseString = setUrlRequest(context, url, isHttpsOnly, ctx, expectCuid, isUseCT, mTimeout);

            // An empty body covers failure, cancellation and a detected redirect alike. The error
            // code left by setUrlRequest tells them apart, and for 102 the redirect target is
            // copied into the result so the caller can retry there.
            if (responseString == null || responseString.length() <= 0) {
                if (ctx.getErrorCode() == 65) {
                    DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_INVALID_CERTIFICATE=>" + url);
                } else if (ctx.getErrorCode() == 102) {
                    DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_SSL_REDIRECT_ERROR=>" + url);
                    result.setRedirectIpAddress(ctx.getRedirectIpAddress());
                    result.setRedirectPort(ctx.getRedirectPort());
                }
                DebugLog.log("0824 putValidAddressToQueue. ping fail => " + url);
                return result;
            }

            Date endTime = new Date();
            long reTime = -1;
            // A cheap substring test runs first, so XML parsing is only attempted on bodies that
            // mention the tag.
            if (responseString.contains("firmware")) {
                Document xmlDoc = (new QCL_CommonFunctions(responseString)).getDoc();
                firmwareVersion = parseFirmwareVersion(xmlDoc);
                DebugLog.log("0824 putValidAddressToQueue. ping success =>" + url + ", firmware:" + firmwareVersion + ", processTime:" + reTime);
            } else {
                firmwareVersion = NO_FIRMWARE_RETURN;
            }

            // If the server has no stored cuid, the returned one is still recorded but the status
            // stays 2. On a mismatch the status also stays 2, and because the finally block runs
            // after this return, the result's firmware becomes "" rather than the parsed version.
            if (responseString.contains("cuid")) {
                QCL_CommonFunctions c = new QCL_CommonFunctions(responseString);
                cuid = c.getTagValue("cuid");
                if (cuid != null && !cuid.isEmpty()) {
                    result.setCuid(cuid);
                    if (server.getCuid() != null && !server.getCuid().isEmpty()) {
                        if (cuid.equalsIgnoreCase(server.getCuid()) == false) {
                            // A different device answered: report no firmware
                            firmwareVersion = "";
                            return result;
                        } else {
                            result.setCheckCuidStatus(1);
                        }
                    }
                }
            }
            return result;
        } catch (IllegalArgumentException e) {
            DebugLog.log("0824 putValidAddressToQueue. ping fail =>" + url);
            System.out.println("Problem, timeout was invalid:");
            e.printStackTrace();
            ctx.setErrorCode(67);
        } catch (Exception e) {
            DebugLog.log("putValidAddressToQueue. Exception" + e.getMessage());
        } finally {
            result.setNasFirmware(firmwareVersion);
        }
        return result;
    }

    /**
     * Returns the body with each line ending in '\n', or "" on failure, cancellation or a detected
     * redirect. The outcome is reported through ctx's error code: 64 for a complete uncancelled
     * read, otherwise the code chosen by the catch blocks below.
     */
    private static String setUrlRequest(Context context, String url, boolean isHttpsOnly, QBW_CommandResultController ctx, String cuid, boolean isUseCT, int mTimeout) {
        HttpURLConnection conn = null;
        HttpsURLConnection httpsConn = null;
        BufferedReader reader = null;
        StringBuilder sb = null;
        String responseString = "";
        String mUserAgent = "";
        String versionName = "";
        // If the package lookup fails, the version is empty and the header becomes the agent name
        // followed by a single space.
        mUserAgent = QCL_CommandHelper.getAPPUserAgentName(context);
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            versionName = "";
        }

        try {
            if (!isHttpsOnly) {
                URL urlRequest = new URL(url);
                conn = (HttpURLConnection) urlRequest.openConnection();
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", mUserAgent + " " + versionName);
                // Seconds become milliseconds, so 5 gives 5000 ms for both connect and read. A
                // value of 0 means no timeout for HttpURLConnection.
                int timeout = mTimeout * 1000;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                // The live connection is visible on the controller only while the request runs;
                // the finally block clears it on every exit.
                if (null != ctx) {
                    ctx.setHttpUrlConnection(conn);
                }
                // getInputStream makes the actual connection and request, so network errors
                // surface here and land in the catch blocks.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            } else {
                URL urlRequest = new URL(url);
                httpsConn = (HttpsURLConnection) urlRequest.openConnection();
                // The SSL helper receives the expected unique ID and certificate flag and
                // configures this connection before it is opened.
                HttpRequestSSLUtil requestUtil = new HttpRequestSSLUtil(context, cuid, isUseCT);
                requestUtil.setConnectionInfo(httpsConn);
                httpsConn.setUseCaches(false);
                httpsConn.setDoOutput(false);
                httpsConn.setDoInput(true);
                httpsConn.setRequestMethod("GET");
                httpsConn.setRequestProperty("User-Agent", mUserAgent + " " + versionName);
                int timeout = mTimeout * 1000;
                httpsConn.setConnectTimeout(timeout);
                httpsConn.setReadTimeout(timeout);
                if (null != ctx) {
                    ctx.setHttpUrlConnection(httpsConn);
                }
                reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
            }

            // Redirects are only checked for plain HTTP. When one is found, the code becomes 102,
            // the target is stored on ctx, and the still-empty responseString is returned without
            // reading the body.
            if (conn != null && !isHttpsOnly && url != null && url.startsWith("http:") && !ctx.isCancelled()) {
                QCL_RedirectInfo redirectInfo = QCL_HelperUtil.getRedirectAddress(conn, url);
                if (redirectInfo != null) {
                    ctx.setErrorCode(102);
                    ctx.setRedirectIpAddress(redirectInfo.getRedirectIp());
                    ctx.setRedirectPort(redirectInfo.getRedirectPort());
                    return responseString;
                }
            }

            sb = new StringBuilder();
            String inputLine = "";

            // Cancellation is checked after each line. On cancel the connection is disconnected
            // and sb is nulled, so the method returns "" instead of a partial body.
            while ((inputLine = reader.readLine()) != null) {
                sb.append(inputLine + '\n');
                if (null != ctx && ctx.isCancelled()) {
                    if (!isHttpsOnly) {
                        conn.disconnect();
                    } else {
                        httpsConn.disconnect();
                    }
                    sb = null;
                    break;
                }
            }

            // 64 is set only after a full read; once cancelled, no code is written.
            if (null != ctx && !ctx.isCancelled()) {
                ctx.setErrorCode(64);
            }

            reader.close();
            reader = null;

        } catch (SocketTimeoutException e) {
            if (null != ctx && !ctx.isCancelled()) {
                ctx.setErrorCode(66);
            }
            DebugLog.log(e);
        } catch (EOFException e) {
            if (null != ctx && !ctx.isCancelled()) {
                ctx.setErrorCode(67);
            }
            DebugLog.log(e);
        } catch (SSLHandshakeException e) {
            if (null != ctx && !ctx.isCancelled()) {
                ctx.setErrorCode(65);
            }
            DebugLog.log(e);
        } catch (ConnectException e) {
            if (null != ctx && !ctx.isCancelled()) {
                ctx.setErrorCode(70);
            }
            DebugLog.log(e);
        } catch (IOException e) {
            if (null != ctx) {
                // An IOException whose message mentions "not verified" gets 65, the same code as a
                // handshake failure, which the caller logs as an invalid certificate; other I/O
                // errors get 67.
                if (e.getMessage() != null && e.getMessage().contains("not verified")) {
                    if (!ctx.isCancelled()) {
                        ctx.setErrorCode(65);
                    }
                } else {
                    if (!ctx.isCancelled()) {
                        ctx.setErrorCode(67);
                    }
                }
            }
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
            if (!ctx.isCancelled()) {
                ctx.setErrorCode(67);
            }
        } finally {
            if (null != ctx) {
                ctx.setHttpUrlConnection(null);
            }
        }
        // sb is null after a cancellation or when an exception occurred before it was created, so
        // "" is returned in those cases.
        if (sb != null) {
            responseString = sb.toString();
        }

        return responseString;
    }

    /**
     * Returns the trimmed text of the first version element inside the first firmware element, or
     * "" when the document is null or any level is missing. Example: <firmware><version> 5.1.0
     * </version></firmware> gives "5.1.0".
     */
    public static String parseFirmwareVersion(Document xmlDoc) {
        if (xmlDoc != null) {
            // Normalizing merges adjacent text nodes, so the version element's first child holds
            // its whole text.
            xmlDoc.getDocumentElement().normalize();
            NodeList nodeLst = xmlDoc.getElementsByTagName("firmware");
            if (nodeLst != null) {
                Element firmwareNode_0 = (Element) nodeLst.item(0);
                if (firmwareNode_0 != null) {
                    // An empty firmware element skips the search and falls through to "".
                    if (firmwareNode_0.hasChildNodes()) {
                        NodeList versionNodeList = firmwareNode_0.getElementsByTagName("version");
                        if (versionNodeList != null) {
                            Element versionNode = (Element) versionNodeList.item(0);
                            if (versionNode != null) {
                                NodeList nodeList = versionNode.getChildNodes();
                                // An empty version element has no child node, so this logs and
                                // returns "".
                                if (nodeList != null && nodeList.item(0) != null) {
                                    String firmwareVersion = nodeList.item(0).getNodeValue();
                                    DebugLog.log("Firmware Version: " + firmwareVersion);
                                    if (firmwareVersion != null) {
                                        return firmwareVersion.trim();
                                    } else {
                                        return "";
                                    }
                                } else {
                                    DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?");
                                }
                            } else {
                                DebugLog.log("versionNode is null! wth!?");
                            }
                        } else {
                            DebugLog.log("versionNodeList is null! wth!?");
                        }
                    }
                }
            }
        } else {
            DebugLog.log("doc is null! wth!?");
        }
        return "";
    }
}
