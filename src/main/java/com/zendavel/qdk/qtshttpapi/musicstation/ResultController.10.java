package com.zendavel.qdk.qtshttpapi.musicstation;
import android.os.SystemClock;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAsLocalPlayback;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAuthLogin;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersNetworkRequest;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_MusicRemotePlaybackStatus;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;

public class ResultController {
    private int timeout = -1; //default setting
    private boolean canPublicPlaylistManager = false;


    private ConcurrentHashMap<String, ResultControllerInfo> serverUidToResultControllerInfoMap = new ConcurrentHashMap<String, ResultControllerInfo>();

    public boolean isSystemAdmin(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        String urlString = "";
        String xmlResponseContent = "";
        String urlHost = "";
        String authLoginUrl = "";
        boolean adminAccount = false;
        XMLGettersSettersAuthLogin xmlGettersSettersAuthLogin = null;
        String response[] = null;
        String encodedPWD = "";
        try {
            if (server.getUsername().equalsIgnoreCase("admin")) {
                adminAccount = true;
            } else {

                String password = server.getPassword();
                Base64 base64 = new Base64();
                try {
                    encodedPWD = new String(base64.encode(password.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    DebugLog.log(e);
                }

                urlHost = server.getHost();

                if (host != null && !host.equals("")) {
                    urlHost = host;
                }

                Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
                while (it.hasNext()) {
                    HashMap.Entry pair = (HashMap.Entry) it.next();
                    int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                    authLoginUrl = String.format(Locale.US, "://%s:%d/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=1", urlHost, serverPort, server.getUsername(), encodedPWD);
                    urlString = authLoginUrl;

                    DebugLog.log("Command msg -> " + urlString.replace("pwd=" + encodedPWD, "pwd=******"));
                    boolean ssl = false;
                    if (server.getSSL().equals("1")) {
                        ssl = true;
                    }

                    response = Command_Execution(urlString, timeout, checker, ssl, server);
                    if (response != null) {
                        DebugLog.log("result[0]: " + response[0]);
                        if (response[0] != null && response[0].contains("QDocRoot")) {
                            xmlGettersSettersAuthLogin = new XMLGettersSettersAuthLogin();
                            QCL_SaxXMLParser<XMLGettersSettersAuthLogin> authLoginQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersAuthLogin>(response[0].getBytes(), xmlGettersSettersAuthLogin);
                            xmlGettersSettersAuthLogin = authLoginQCL_SaxXMLParser.getParseData();
                            xmlResponseContent = xmlGettersSettersAuthLogin.getIsAdmin();
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if (xmlResponseContent != null && xmlResponseContent.equals("1")) {
            adminAccount = true;
        }
        return adminAccount;
    }

    public boolean isWebServiceEnable(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        boolean returnResult = true;

        try {
            QTSHttpMusicAPIResult systemAuthLoginInfo = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (systemAuthLoginInfo != null) {
                if (server.isSSL()) {
                    if ((((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebSSLEnable().equals("1"))) {
                        returnResult = true;
                    } else {
                        returnResult = false;
                    }
                } else {
                    if ((((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getVersion().compareToIgnoreCase("4.1.0") >= 0) ? (((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebEnable()).equals("1") : (((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getMsv2WebEnabled()).equals("1")) {
                        returnResult = true;
                    } else {
                        returnResult = false;
                    }

                }
            } else {
                String serverVersionUrl = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?", host, Integer.valueOf(sslString).intValue());
                String urlString = serverVersionUrl;

                DebugLog.log("Command msg -> " + urlString);
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }

                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);
                }
                if ((checker.getErrorCode() == 97) && (checker.getNetworkStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)) {
                    returnResult = false;
                }
            }

            if (!returnResult) {
                checker.setNetworkStatusCode(HttpURLConnection.HTTP_NOT_FOUND);
            } else {
                checker.setNetworkStatusCode(HttpURLConnection.HTTP_OK);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return returnResult;
    }

    public boolean webServerEnable(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        return webServerEnable(host, sslString, server, checker, timeout);
    }

    public boolean webServerEnable(String host, String sslString, QCL_Server server, QBW_CommandResultController checker, int timeout) {
        String urlString = "";
        String xmlResponseContent = "";

        try {
            String SID = getSystemAuthSID(host, sslString, server, checker);
            String webPort = "80";
            String webSSLPort = "8081";
            // Use the web ports reported by the system login when available
            QTSHttpMusicAPIResult systemAuthLoginInfo = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (systemAuthLoginInfo != null && systemAuthLoginInfo.getResultData() != null) {
                webPort = ((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebPort();
                webSSLPort = ((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebSSLPort();
            }

            Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                String webServerEnableUrl = String.format(Locale.US, "://%s:%d/cgi-bin/net/networkRequest.cgi?subfunc=web_srv&apply=1&chk_webserver=1&txt_webserver=%s&chk_webserver_ssl=1&txt_sslport=%s&sid=%s", host, serverPort, webPort, webSSLPort, SID);
                urlString = webServerEnableUrl;

                DebugLog.log("Command msg -> " + urlString);
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }

                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);
                    if (response[0] != null) {
                        if (response[0].contains("QDocRoot")) {

                            XMLGettersSettersNetworkRequest xmlGettersSettersNetworkRequest = new XMLGettersSettersNetworkRequest();
                            QCL_SaxXMLParser<XMLGettersSettersNetworkRequest> networkRequestQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersNetworkRequest>(response[0].getBytes(), xmlGettersSettersNetworkRequest);
                            xmlGettersSettersNetworkRequest = networkRequestQCL_SaxXMLParser.getParseData();
                            xmlResponseContent = xmlGettersSettersNetworkRequest.getAuthPassed();
                            if (xmlResponseContent.equals("1")) {
                                server.setWebPort(webPort);
                                server.setWebSSLPort(webSSLPort);
                                if (ssl) {
                                    server.setPort(webSSLPort);
                                } else {
                                    server.setPort(webPort);
                                }
                                if (checker != null) {
                                    checker.setErrorCode(81);
                                }
                                return true;
                            }
                        } else {
                            if (checker != null) {
                                checker.setErrorCode(91);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }
        return false;
    }


    private int getSystemPort(String host, String sslString, QCL_Server server) {
        int serverPort = Integer.parseInt(server.getSystemPort());
        if (server.isSSL()) {
            serverPort = Integer.parseInt(server.getSystemSSLPort());
        }

        if (host.equalsIgnoreCase("127.0.0.1")) {
            serverPort = Integer.parseInt(sslString);
        } else if (host.equalsIgnoreCase(server.getMycloudnas()) ||
                host.equalsIgnoreCase(server.getDDNS()) ||
                host.equalsIgnoreCase(server.getExternalIP())
                ) {
            if (server.isSSL()) {
                if (server.getExternalHttpsPort() > 0) {
                    serverPort = server.getExternalHttpsPort();
                }
            } else {
                if (server.getExternalHttpPort() > 0) {
                    serverPort = server.getExternalHttpPort();
                }
            }
        } else {
            if (server.isSSL()) {
                if (server.getInternalHttpsPort() > 0) {
                    serverPort = server.getInternalHttpsPort();
                }
            } else {
                if (server.getInternalHttpPort() > 0) {
                    serverPort = server.getInternalHttpPort();
                }
            }

        }
        return serverPort;
    }

    private String getSystemAuthSID(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        String xmlRespondData = "";
        String systemSID = null;
        String authLoginUrl = "";
        String urlString = "";

        ResultControllerInfo info = null;

        try {
            synchronized (serverUidToResultControllerInfoMap) {
                info = serverUidToResultControllerInfoMap.get(server.getUniqueID());
                if (info == null) {
                    DebugLog.log("info is null");
                    info = new ResultControllerInfo();
                    info.setServer(server);
                    serverUidToResultControllerInfoMap.put(server.getUniqueID(), info);
                }
            }

            int intervalPeriod = 0;
            boolean needLogin = true;
            if (info.getServer().equals(server) && !info.getSystemSID().equals("")) {
                if (info.getVerfiedPeriod() < 0) {
                    needLogin = true;
                } else {
                    intervalPeriod = (int) ((SystemClock.uptimeMillis() - info.getVerfiedPeriod()) / 1000F);
                    if (intervalPeriod > 10 * 60) {
                        needLogin = true;
                    } else {
                        needLogin = false;
                    }
                }
            }


            if (!needLogin) {
                if (checker != null) {
                    checker.setErrorCode(81);
                }
                return info.getSystemSID();
            }

            String password = server.getPassword();
            Base64 base64 = new Base64();
            String encodedPWD = "";
            try {
                encodedPWD = new String(base64.encode(password.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
            }

            boolean sidFound = false;
            Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                authLoginUrl = String.format(
                        Locale.US,
                        "://%s:%d/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=1",
                        host,
                        serverPort,
                        server.getUsername(),
                        encodedPWD);
                urlString = authLoginUrl;

                DebugLog.log("Command msg -> " + urlString.replace("pwd=" + encodedPWD, "pwd=******"));
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }

                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);

                    if (response[0] != null && response[0].contains("QDocRoot")) {

                        XMLGettersSettersAuthLogin xMLParser_getSID = new XMLGettersSettersAuthLogin();
                        QCL_SaxXMLParser<XMLGettersSettersAuthLogin> authLoginQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersAuthLogin>(response[0].getBytes(), xMLParser_getSID);
                        xMLParser_getSID = authLoginQCL_SaxXMLParser.getParseData();
                        xmlRespondData = xMLParser_getSID.getAuthSid();
                        systemSID = xmlRespondData;
                        sidFound = true;
                        break;
                    }
                }
            }


            // Only cache the SID when a login response was parsed
            if (sidFound) {
                if (info != null) {
                    info.setSystemSID(systemSID);
                }
                info.setVerfiedPeriod(SystemClock.uptimeMillis());

                if (checker != null) {
                    checker.setErrorCode(81);
                }
                return systemSID;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }

        DebugLog.log("getSystemAuthSID: " + systemSID);
        return systemSID;
    }

    //Zone Function =================================================
    private QTSHttpMusicAPIResult getAsLocalPlaybackInfo(String url, QCL_Session session, QBW_CommandResultController checker, int timeout) {
        if (session == null || url == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return null;
        }
        QTSHttpMusicAPIResult returnResultData = null;
        String urlString = url;
        try {
            DebugLog.log("Command msg -> " + urlString);
            boolean ssl = false;
            if (session.getSSL().equals("https://")) {
                ssl = true;
            }
            String response[] = Command_Execution(urlString, timeout, checker, ssl, session.getServer());
            if (response != null) {
                DebugLog.log("result[0]: " + response[0]);
                if (response[0] != null) {
                    returnResultData = new QTSHttpMusicAPIResult();
                    Map<String, String> hashMap = new HashMap<String, String>();
                    if (response[0].contains("QDocRoot")) {
                        XMLGettersSettersAsLocalPlayback xmlGettersSettersAsLocalPlayback = new XMLGettersSettersAsLocalPlayback();
                        QCL_SaxXMLParser<XMLGettersSettersAsLocalPlayback> asLocalPlaybackQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersAsLocalPlayback>(response[0].getBytes(), xmlGettersSettersAsLocalPlayback);
                        xmlGettersSettersAsLocalPlayback = asLocalPlaybackQCL_SaxXMLParser.getParseData();

                        String status;
                        String action;
                        String volume;
                        String sourcePath;
                        String filePath;
                        String lastPlayedTime = "0";
                        String checkSoundEnable;
                        String nextMusic;
                        String repeatMode;
                        String pauseTime;
                        String totalTime = "0";
                        String errorCode;

                        status = xmlGettersSettersAsLocalPlayback.getStatus();
                        action = xmlGettersSettersAsLocalPlayback.getAction();
                        volume = xmlGettersSettersAsLocalPlayback.getVolume();
                        sourcePath = xmlGettersSettersAsLocalPlayback.getSourcePath();
                        filePath = xmlGettersSettersAsLocalPlayback.getFilePath();
                        if (xmlGettersSettersAsLocalPlayback.getLastPlayedTime().equals("")) {
                            lastPlayedTime = "0";
                        } else {
                            lastPlayedTime = xmlGettersSettersAsLocalPlayback.getLastPlayedTime();
                        }
                        checkSoundEnable = xmlGettersSettersAsLocalPlayback.getCheckSoundEnable();
                        nextMusic = xmlGettersSettersAsLocalPlayback.getNextMusic();
                        repeatMode = xmlGettersSettersAsLocalPlayback.getRepeatMode();
                        if (xmlGettersSettersAsLocalPlayback.getPauseTime().equals("")) {
                            pauseTime = "0";
                        } else {
                            pauseTime = xmlGettersSettersAsLocalPlayback.getPauseTime();
                        }
                        if (xmlGettersSettersAsLocalPlayback.getTotalTime().equals("")) {
                            totalTime = "0";
                        } else {
                            totalTime = xmlGettersSettersAsLocalPlayback.getTotalTime();
                        }
                        errorCode = xmlGettersSettersAsLocalPlayback.getErrorCode();

                        hashMap.put("status", status);
                        hashMap.put("action", action);
                        hashMap.put("volume", volume);
                        hashMap.put("sourcepath", sourcePath);
                        hashMap.put("filepath", filePath);
                        hashMap.put("lastplayedtime", lastPlayedTime);
                        hashMap.put("checksoundenable", checkSoundEnable);
                        hashMap.put("nextmusic", nextMusic);
                        hashMap.put("repeatmode", repeatMode);
                        hashMap.put("pausetime", pauseTime);
                        hashMap.put("totaltime", totalTime);
                        hashMap.put("errorcode", errorCode);

                        returnResultData.setResultData(hashMap);
                        if (checker != null) {
                            checker.setErrorCode(81);
                        }
                    } else {
                        returnResultData.setResultData(response[0]);
                        if (checker != null) {
                            checker.setErrorCode(91);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }

        return returnResultData;
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackStatus(QCL_Session session, QBW_CommandResultController checker) {
        return getMusicRemotePlaybackStatus(session, null, checker, timeout);
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackStatus(QCL_Session session, String deviceId, QBW_CommandResultController checker) {
        return getMusicRemotePlaybackStatus(session, deviceId, checker, timeout);
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackStatus(QCL_Session session, String deviceId, QBW_CommandResultController checker, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=checkplaystatus&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemotePlay(QCL_Session session, QBW_CommandResultController checker, QCL_MusicRemotePlaybackStatus playbackStatus) {
        return musicRemotePlay(session, null, checker, playbackStatus, timeout);
    }

    public QTSHttpMusicAPIResult musicRemotePlay(QCL_Session session, String deviceId, QBW_CommandResultController checker, QCL_MusicRemotePlaybackStatus playbackStatus) {
        return musicRemotePlay(session, deviceId, checker, playbackStatus, timeout);
    }

    public QTSHttpMusicAPIResult musicRemotePlay(QCL_Session session, String deviceId, QBW_CommandResultController checker, QCL_MusicRemotePlaybackStatus playbackStatus, int timeout) {
        if (playbackStatus == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return null;
        }

        String time = String.valueOf(playbackStatus.getLastPlayedTime());
        String filePath = playbackStatus.getSourcePath();
        String volume = String.valueOf(playbackStatus.getVolume());
        String repeatMode = String.valueOf(playbackStatus.getRepeatMode());
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=play&p=&sid=%s&t=%s&v=%s&f=%s&ss=0&usr_id=%s&repeat=%s", session.getServerHost(), session.getPortInt(), session.getSid(), time, volume, filePath, session.getServerUserID(), repeatMode);

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemoteStop(QCL_Session session, QBW_CommandResultController checker) {
        return musicRemoteStop(session, null, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemoteStop(QCL_Session session, String deviceId, QBW_CommandResultController checker) {
        return musicRemoteStop(session, deviceId, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemoteStop(QCL_Session session, String deviceId, QBW_CommandResultController checker, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=stop&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }


    public QTSHttpMusicAPIResult setMusicRemoteVolume(QCL_Session session, QBW_CommandResultController checker, int value) {
        return setMusicRemoteVolume(session, null, checker, value, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteVolume(QCL_Session session, String deviceId, QBW_CommandResultController checker, int value) {
        return setMusicRemoteVolume(session, deviceId, checker, value, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteVolume(QCL_Session session, String deviceId, QBW_CommandResultController checker, int value, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=setvolume&sid=%s&v=%s", session.getServerHost(), session.getPortInt(), session.getSid(), String.valueOf(value));

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }


    public QTSHttpMusicAPIResult setMusicRemoteRepeatMode(QCL_Session session, QBW_CommandResultController checker, int repeat) {
        return setMusicRemoteRepeatMode(session, null, checker, repeat, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteRepeatMode(QCL_Session session, String deviceId, QBW_CommandResultController checker, int repeat) {
        return setMusicRemoteRepeatMode(session, deviceId, checker, repeat, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteRepeatMode(QCL_Session session, String deviceId, QBW_CommandResultController checker, int repeat, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=setrepeatmode&sid=%s&repeat=%s", session.getServerHost(), session.getPortInt(), session.getSid(), repeat);

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }

    public boolean canPublicPlaylistManager() {
        return canPublicPlaylistManager;
    }

    public QTSHttpMusicAPIResult getNASMac0Info(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        QTSHttpMusicAPIResult result = new QTSHttpMusicAPIResult();
        String urlString = "";
        String systemPort = sslString;


        if (server == null || host == null || systemPort == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return result;
        }

        try {
            QTSHttpMusicAPIResult systemAuthLoginResult = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (systemAuthLoginResult == null) {
                return result;
            }
            String authId = ((SystemAuthLoginResultInfo) systemAuthLoginResult.getResultData()).getAuthSid();
            if (authId == null || authId.equals("")) {
                return result;
            }
            String macAddressUrl;
            Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                macAddressUrl = String.format(Locale.US, "://%s:%d/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count=%s&sid=%s", host, serverPort, getMathRandom(), authId);
                urlString = macAddressUrl;

                DebugLog.log("Command msg -> " + urlString);
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }
                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);
                    if (response[0] != null) {
                        if (response[0].contains("QDocRoot")) {
                            QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(response[0].getBytes());
                            result.setResultData(xmlParser.parser("macAddress"));
                            if (checker != null) {
                                checker.setErrorCode(81);
                            }
                        } else {
                            result.setResultData("");
                            if (checker != null) {
                                checker.setErrorCode(91);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }
        return result;
    }

    public QTSHttpMusicAPIResult getSystemAuthInfo(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        if (server == null || host == null || sslString == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return null;
        }

        QTSHttpMusicAPIResult returnResultData = null;

        try {
            returnResultData = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (returnResultData != null) {
                if (checker != null) {
                    checker.setErrorCode(81);
                }
            } else {
                returnResultData = null;
            }

        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }

        return returnResultData;
    }
}
