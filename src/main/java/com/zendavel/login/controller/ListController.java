/*
 * Sends HTTP or HTTPS GET requests to a server's CGI endpoints and turns the replies into small
 * result objects: a domain and IP list, a CUID, a MAC address and system info. Each endpoint
 * method picks the scheme from an SSL setting, builds a URL and hands it to setRequest or
 * getRequest. Those two open the connection, register it with the QBW_CommandResultController,
 * read the body line by line and return it as one string. They catch network failures, record an
 * error code on the controller and return an empty string, which the parsing code treats as no
 * data. JSON replies are read with org.json and the system-info reply with an XML pull parser.
 */
package com.zendavel.login.controller;

import android.util.Xml;

import com.zendavel.login.common.SysInfo;
import com.zendavel.login.common.SystemConfig;
import com.zendavel.qdk.qtshttpapi.musicstation.DomainIPList;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_CuidInfo;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListController {
    /**
     * URL scheme prefixes. The endpoint methods choose SSLOFF when the server's SSL value is "0"
     * and SSLON otherwise, while getRequest compares the session's SSL value against SSLON
     * directly.
     */
    private static final String SSLOFF = "http://";
    private static final String SSLON = "https://";
    public static boolean isloading = false;
    private static int progressTemp = 0;

    public ListController() {

    }

    /**
     * Asks utilRequest.cgi for the session server's domain and IP data and maps the JSON reply
     * into a DomainIPList. It returns null when the reply is empty. If JSON parsing throws after
     * ipList is created, the catch still returns that object, empty.
     */
    public static DomainIPList getDomainList(QCL_Session conn, QBW_CommandResultController resultController) {
        DomainIPList ipList = null;
        try {
            String strSSL = "http";
            // Here only an SSL value of exactly "1" gives https. The other endpoint methods test
            // for "0" the other way round, so values other than "0" and "1" pick different schemes
            // in different methods.
            if (conn.getServer().getSSL().equals("1")) {
                strSSL = "https";
            }

            String destUrl = strSSL + String.format("://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list&sid=%s",
                    conn.getServerHost(), conn.getPortInt(), conn.getSid());
            DebugLog.log("[QNAP]---destUrl:" + destUrl);

            // getRequest chooses HTTP or HTTPS from the session's own SSL value, not from the
            // scheme at the start of destUrl.
            String xmlString = getRequest(destUrl, conn, resultController);
            DebugLog.log("[QNAP]---xmlString: " + xmlString);

            // getRequest returns "" rather than null on failure or cancellation, so this length
            // test is the no-data check.
            if (xmlString.length() > 0 && !xmlString.equals("")) {
                ipList = new DomainIPList();
                JSONObject object = new JSONObject(xmlString);

                String localIPs = "";
                // optString gives "" for a missing key. A reply without local_ip_list therefore
                // fails the empty check below and falls through to the single local_ip branch.
                if (xmlString.contains("local_ip_list")) {
                    localIPs = object.optString("local_ip_list");
                }
                if (localIPs != null && !localIPs.equals("")) {
                    String arrayIPs[] = localIPs.split(",");
                    if (arrayIPs != null) {
                        ArrayList<String> lanIPArray = new ArrayList<>(Arrays.asList(arrayIPs));
                        ipList.setLanIPs(lanIPArray);
                    }
                } else {
                    // Fallback to the single local_ip value. A one-entry list is set even when
                    // that value is empty.
                    String localIP = object.optString("local_ip");
                    ArrayList<String> ips = new ArrayList<>();
                    ips.add(localIP);
                    ipList.setLanIPs(ips);
                }

                // The host names and external IP are optional. Each setter is called only with a
                // non-empty value, so a missing key leaves that field untouched.
                String mycloudnas = object.optString("mycloudnas_hn");
                if (mycloudnas!=null && !mycloudnas.isEmpty()) ipList.setMyCloudNas(mycloudnas);

                String ddns = object.optString("ddns_hn");
                if (ddns!=null && !ddns.isEmpty()) ipList.setDDNS(ddns);

                String ext = object.optString("external_ip");
                if (ext!=null && !ext.isEmpty()) ipList.setExtIP(ext);

            } else {
                ipList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipList;
    }

    /**
     * Requests authLogin.cgi on the given host and port and reads the cuid tag from the reply
     * through QCL_CommonFunctions. The returned QCL_CuidInfo is never null. Its CUID is "" when
     * the reply is empty, the reply never mentions cuid, or anything throws.
     */
    public static QCL_CuidInfo getCuidByAuthLogn(QCL_Server conn, String host, int type, String sPort, QBW_CommandResultController resultController) {
        QCL_CuidInfo cuidInfo=new QCL_CuidInfo();

        String destUrl = "";
        boolean isHttp=true;

        String CUID="";
        try {
            String strSSL = SSLOFF;
            // isHttp must match the chosen prefix, because setRequest picks the connection class
            // from this flag and not from the URL.
            if (conn.getSSL().equals("0")) {
                strSSL =SSLOFF;
                isHttp=true;
            } else {
                strSSL = SSLON;
                isHttp=false;
            }
            destUrl = strSSL + host + ":" + sPort + "/cgi-bin/authLogin.cgi?";

            DebugLog.log("0824cuid destUrl:" + destUrl);
            String xmlString = setRequest(null, conn, destUrl,isHttp,  type, resultController);
            DebugLog.log("0824cuid xmlString: " + xmlString);

            if (!xmlString.isEmpty()) {
                // The substring test skips the tag lookup for replies that never mention cuid.
                if (xmlString.contains("cuid")) {
                    QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
                    CUID = commonFunctions.getTagValue("cuid");
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        cuidInfo.setCuid(CUID);

        return cuidInfo;
    }
    /**
     * Queries qsyncsrvPrepare.cgi for the server's user and reads CUID and MAC0 from a JSON reply.
     * Both values are copied into the result after the catch. If the MAC0 lookup throws, the CUID
     * already read is still returned.
     */
    public static QCL_CuidInfo getCuidBeforeLogin(QCL_Server conn, String host, int type, String sPort, QBW_CommandResultController resultController) {
        QCL_CuidInfo cuidInfo=new QCL_CuidInfo();
        String destUrl = "";
        String mac0="";
        String CUID="";
        boolean isHttp=true;
        try {
            String strSSL = SSLOFF;
            if (conn.getSSL().equals("0")) {
                strSSL =SSLOFF;
                isHttp=true;
            } else {
                strSSL = SSLON;
                isHttp=false;
            }
            destUrl = strSSL + host + ":" + sPort + "/cgi-bin/qsync/qsyncsrvPrepare.cgi?user="+conn.getUsername();

            DebugLog.log("0824cuid destUrl:" + destUrl);
            String xmlString = setRequest(null, conn, destUrl,isHttp,  type, resultController);
            DebugLog.log("0824cuid xmlString:" + xmlString);

            if (!xmlString.isEmpty()) {
                JSONObject object = new JSONObject(xmlString);
                // The key test is a plain substring match on the raw text. getString can still
                // throw if "CUID" appears only inside a value, which lands in the catch and leaves
                // the value "".
                if (xmlString.contains("CUID")) {
                    CUID = object.getString("CUID");
                }
                if (xmlString.contains("MAC0")) {
                    mac0 = object.getString("MAC0");
                }
            } else {
                CUID="";
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        cuidInfo.setCuid(CUID);
        cuidInfo.setMac0(mac0);
        return cuidInfo;
    }
    /**
     * Fetches qsyncPrepare.cgi and returns MAC0 as colon-separated upper-case pairs, or "" when
     * the reply is empty or has no MAC0. Unlike the CUID methods, it sets error code 2 on the
     * controller when anything throws. That includes a MAC0 shorter than ten characters, where
     * substring fails.
     */
    public static String getMAC0BeforeLogin(QCL_Server conn, String host, int type, String sPort, QBW_CommandResultController resultController) {
        String destUrl = "";
        boolean isHttp=true;

        String mac0="";
        try {
            String strSSL = SSLOFF;
            if (conn.getSSL().equals("0")) {
                strSSL =SSLOFF;
                isHttp=true;
            } else {
                strSSL = SSLON;
                isHttp=false;
            }
            destUrl = strSSL + host + ":" + sPort + "/cgi-bin/filemanager/qsyncPrepare.cgi";

            DebugLog.log("[QNAP]---destUrl: " + destUrl);
            String xmlString = setRequest(null, conn, destUrl,isHttp,  type, resultController);
            DebugLog.log("[QNAP]---xmlString: " + xmlString);

            if (!xmlString.equals("")){
                JSONObject object = new JSONObject(xmlString);

                if (xmlString.contains("MAC0")) {
                    mac0 = object.getString("MAC0");
                    // Example: "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6", then
                    // "A1:B2:C3:D4:E5:F6" after upper-casing. Everything from index 10 on forms
                    // the last group.
                    mac0 = mac0.substring(0, 2)+":"+mac0.substring(2, 4)+":"+mac0.substring(4, 6)+":"
                            +mac0.substring(6, 8)+":"+mac0.substring(8, 10)+":"+mac0.substring(10);
                    mac0 = mac0.toUpperCase();
                    DebugLog.log("[QNAP]---BeforeLogin mac0= " + mac0);
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
            resultController.setErrorCode(2);
        }
        return mac0;
    }

    /**
     * Performs a GET on destUrl and returns the whole body, with each line followed by "\n". It
     * returns "" on an early failure, a redirect or a cancellation. isHttp alone chooses between a
     * plain HttpURLConnection and an HttpsURLConnection. For HTTPS, certificate settings come from
     * cServer when it is given, otherwise from conn's server. conn is read only for that purpose.
     */
    public static String setRequest(QCL_Session conn, QCL_Server cServer, String destUrl, boolean isHttp, int type, QBW_CommandResultController resultController) {
        HttpURLConnection httpURLConnection=null;
        String xmlString = "";
        StringBuilder sb = null;
        HttpsURLConnection connection=null;
        try {
            String serverUniqueID = "";
            boolean sslCertificatePass = false;
            if (isHttp){
                URL url = new URL(destUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setUseCaches(false);
                // disable output since it's a GET
                httpURLConnection.setDoOutput(false);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("GET");

                if( SystemConfig.appUserAgentName != null && SystemConfig.appUserAgentName.length() > 0)
                {
                    httpURLConnection.setRequestProperty("User-Agent", SystemConfig.appUserAgentName);
                }
                // The connection gets 30 seconds to connect and 60 seconds for each read. When
                // either runs out, SocketTimeoutException is thrown and error code 84 is set.
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(60000);
                // The connection is registered before getInputStream connects, so the controller
                // holds it for the whole blocking read. The finally block clears it again on every
                // path.
                if (resultController != null)
                    resultController.setHttpUrlConnection(httpURLConnection);
                //read response
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                // check redirect
                QCL_RedirectInfo qcl_redirectInfo = null;
                // A redirect is looked up only for URLs starting with https: and only while the
                // controller is not cancelled. When one is found, the controller gets code 103
                // plus the redirect address and port, and "" is returned without reading the body.
                if (httpURLConnection != null && destUrl != null && destUrl.startsWith("https:") && (resultController == null || resultController.isCancelled() == false)
                    &&(qcl_redirectInfo = QCL_HelperUtil.getRedirectAddress(httpURLConnection, destUrl))!=null) {
                    if (resultController != null) {
                        // redirect error code
                        resultController.setErrorCode(103);
                        // set redirect here
                        resultController.setRedirectIpAddress(qcl_redirectInfo.getRedirectIp());
                        resultController.setRedirectPort(qcl_redirectInfo.getRedirectPort());
                    }
                    return "";
                }
                sb = new StringBuilder();
                String tmp = null;

                // Cancellation is checked after each line. On cancel, the connection is dropped
                // and sb is nulled, so the method returns "" rather than a partial body.
                while ((tmp = in.readLine()) != null) {
                    sb.append(tmp + "\n");
                    if (resultController != null && resultController.isCancelled() == true) {
                        httpURLConnection.disconnect();

                        sb = null;
                        break;
                    }
                }
                in.close();

            } else {
                // setConnectionInfo receives the server's unique ID and certificate-pass flag
                // before anything is sent. Request properties and method also have to be set
                // before getInputStream, because a connected HttpURLConnection refuses changes to
                // them.
                connection = (HttpsURLConnection) new URL(destUrl).openConnection();

                // cServer wins over conn. With both null, the ID stays "" and the flag stays
                // false.
                if (cServer != null) {
                    serverUniqueID = cServer.getUniqueID();
                    sslCertificatePass = cServer.isSslCertificatePass();
                } else if (conn != null) {
                    serverUniqueID = conn.getServer().getUniqueID();
                    sslCertificatePass = conn.getServer().isSslCertificatePass();
                }

                QCL_QNAPCommonResource.setConnectionInfo(connection, serverUniqueID, sslCertificatePass, null);

                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                if( SystemConfig.appUserAgentName != null && SystemConfig.appUserAgentName.length() > 0)
                {
                    connection.setRequestProperty("User-Agent", SystemConfig.appUserAgentName);
                }
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                if (resultController != null)
                    resultController.setHttpUrlConnection(connection);

                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                sb = new StringBuilder();
                String tmp = null;

                while ((tmp = in.readLine()) != null) {
                    sb.append(tmp + "\n");
                    if (resultController != null && resultController.isCancelled() == true) {
                        connection.disconnect();
                        sb = null;
                        break;
                    }
                }
                in.close();
            }
        } catch (SocketTimeoutException e) {
            if (resultController != null && resultController.isCancelled() == false){
                // connection timeout
                resultController.setErrorCode(84);
            }
            DebugLog.log(e);
        } catch(EOFException e){
            if (resultController != null && resultController.isCancelled() == false){
                resultController.setErrorCode(4);
            }
            DebugLog.log(e);
        } catch(SSLHandshakeException e){
            DebugLog.log("[QNAP]---setRequest SSLHandshakeException");
            if (resultController != null && resultController.isCancelled() == false){
                resultController.setErrorCode(41);
            }
            DebugLog.log(e);
        } catch (IOException e) {
            if (resultController != null){
                // An IOException whose message contains "not verified" is treated like a handshake
                // failure (41). Any other IOException, one without a message too, gets 2.
                if(e.getMessage() != null && e.getMessage().contains("not verified")){
                    if (resultController.isCancelled() == false)
                        resultController.setErrorCode(41);
                }else{
                   if (resultController.isCancelled() == false)
                        resultController.setErrorCode(2);
                }
            }
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        }finally {
            if (resultController != null)
               resultController.setHttpUrlConnection(null);
        }

        xmlString = sb != null ? sb.toString() : "";
        return xmlString;
    }


    /**
     * GET helper for session-based calls. HTTPS is chosen when the session's SSL value equals
     * SSLON. Unlike setRequest, it has no redirect check and no separate EOF code. It catches only
     * IOException types, so a runtime exception, such as one from a null conn, reaches the caller.
     */
    public static String getRequest(String destUrl, QCL_Session conn, QBW_CommandResultController resultController) {
        HttpsURLConnection connection = null;
        HttpURLConnection httpURLConnection = null;
        boolean isHttps;
        String xmlString = "";
        StringBuilder sb = null;
        try {
            isHttps = conn.getSSL().equals(SSLON);
            if (isHttps) {
                connection = (HttpsURLConnection) new URL(destUrl).openConnection();
                // Certificate settings are applied only when the session has a server. Otherwise
                // the HttpsURLConnection keeps its default settings.
                if (conn.getServer() != null){
                    QCL_QNAPCommonResource.setConnectionInfo(connection, conn.getServer().getUniqueID(), conn.getServer().isSslCertificatePass(), null);
                }
                if( SystemConfig.appUserAgentName != null && SystemConfig.appUserAgentName.length() > 0)
                {
                    connection.setRequestProperty("User-Agent", SystemConfig.appUserAgentName);
                }
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                if (resultController != null)
                    resultController.setHttpUrlConnection(connection);

                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                sb = new StringBuilder();
                String tmp = null;
                while ((tmp = in.readLine()) != null) {
                    sb.append(tmp + "\n");
                    if (resultController != null && resultController.isCancelled() == true) {
                        if (isHttps) {
                            connection.disconnect();
                        } else {
                            httpURLConnection.disconnect();
                        }
                        sb = null;
                        break;
                    }
                }
                in.close();
            }else{
                httpURLConnection = (HttpURLConnection) new URL(destUrl).openConnection();
                if( SystemConfig.appUserAgentName != null && SystemConfig.appUserAgentName.length() > 0)
                {
                    httpURLConnection.setRequestProperty("User-Agent", SystemConfig.appUserAgentName);
                }
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setDoOutput(false);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(60000);

                if (resultController != null)
                    resultController.setHttpUrlConnection(httpURLConnection);

                // getResponseCode connects and reads the status, which is only logged. A status of
                // 400 or above then makes getInputStream throw an IOException, which yields code
                // 2.
                DebugLog.log("Connection_response_code:" + httpURLConnection.getResponseCode());

                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                sb = new StringBuilder();
                String tmp = null;
                while ((tmp = in.readLine()) != null) {
                    sb.append(tmp + "\n");
                    if (resultController != null && resultController.isCancelled() == true) {
                        if (isHttps) {
                            connection.disconnect();
                        } else {
                            httpURLConnection.disconnect();
                        }
                        sb = null;
                        break;
                    }
                }
                in.close();
            }
        } catch (SocketTimeoutException e) {
            if (resultController != null && resultController.isCancelled() == false){
                // connection timeout
                resultController.setErrorCode(84);
            }
            DebugLog.log(e);
            // a timeout discards any partially read response
            sb = null;
        } catch(SSLHandshakeException e){
            DebugLog.log("[QNAP]---getRequest SSLHandshakeException");
            if (resultController != null && resultController.isCancelled() == false){
                 resultController.setErrorCode(41);
            }
            DebugLog.log(e);
        } catch (IOException e) {
            if(resultController != null && resultController.isCancelled() == false)
                resultController.setErrorCode(2);
            DebugLog.log(e);
        }finally {
            if (resultController != null)
                resultController.setHttpUrlConnection(null);
        }

        xmlString = sb != null ? sb.toString() : "";
        return xmlString;
    }

    /**
     * Turns each "+" into "%20", so "my+file+name" becomes "my%20file%20name". Other characters,
     * including literal spaces, are left as they are. A null str throws.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str.contains("+")) {
            dest = str.replace("+", "%20");
        } else {
            dest = str;
        }
        return dest;
    }

    /**
     * Fetches sysinfoReq.cgi with the session id, using the server's last connected address and
     * port rather than the session host, and parses the XML reply. An empty or failed reply still
     * yields a non-null SysInfo, with no fields set.
     */
    public static SysInfo getSysInfo(QCL_Session conn, QBW_CommandResultController resultController){
        QCL_Server server = conn.getServer();
        boolean isHttp = true;
        String strSSL = SSLOFF;
        if (server.getSSL().equals("0")) {
            strSSL =SSLOFF;
            isHttp=true;
        } else {
            strSSL = SSLON;
            isHttp=false;
        }

        String destUrl = String.format("%s%s:%s/cgi-bin/sysinfoReq.cgi?subfunc=info&sid=%s",
                strSSL, server.getLastConnectAddr(), server.getLastConnectPort(), conn.getSid());

        DebugLog.log("destUrl:" + destUrl);
        // Both conn and server are passed. server is non-null here, so setRequest takes the
        // certificate settings from it.
        String xmlString = setRequest(conn, server, destUrl,isHttp,  0, resultController);
        DebugLog.log("xmlString: " + xmlString);

        return parseSysInfo(xmlString);
    }

    /**
     * Walks the pull-parser events, keeping the most recent text node. At each closing tag whose
     * lower-cased name is one of four names, that text is stored. Example:
     * <ModelName>ABC</ModelName> gives TEXT "ABC", then END_TAG "ModelName", which lower-cases to
     * "modelname" and calls setModelName("ABC"). Nesting is ignored, so a later matching tag
     * overwrites an earlier one. A parse error stops the walk and returns the fields set so far.
     */
    private static SysInfo parseSysInfo(String xmlString){
        SysInfo info = new SysInfo();

        // set Tags (compared against lower-cased tag names)
        final String MODEL_NAME = "modelname";
        final String DISPLAY_MODELNAME = "displaymodelname";
        final String VERSION = "version";
        final String CUID = "cuid";

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlString));
            int eventType = parser.getEventType();
            String currentText = null;

            while(eventType != XmlPullParser.END_DOCUMENT){
                String tagName = parser.getName();
                switch (eventType){
                    case XmlPullParser.TEXT:
                        currentText = parser.getText();

                        break;
                    case XmlPullParser.END_TAG:
                        // getName is non-null only on tag events, which is why tagName is used
                        // only in the END_TAG case.
                        switch (tagName.toLowerCase()){
                            case MODEL_NAME:
                                info.setModelName(currentText);
                                break;

                            case DISPLAY_MODELNAME:
                                info.setDisplayModelName(currentText);
                                break;

                            case VERSION:
                                info.setFwVersion(currentText);
                                break;

                            case CUID:
                                info.setCuid(currentText);
                                break;
                        }

                        break;

                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
}
