/*
 * Signs a user in to a NAS system station and then runs video-station and app-install requests
 * over that connection. login walks the candidate addresses in a QBW_AuthInfo in order. For each
 * one it checks, before or after sign-in, that the device answering is the one recorded by CUID or
 * MAC0, then builds the session. The caller learns the outcome from the error code and the
 * continue-login flag in the QBW_CommandResultController. The returned session is empty unless
 * some entry signed in. The two-step, security-question and mail calls rebuild the connection from
 * the last IP and port that login left in that controller, so they must run after it. mHttpServer,
 * mHttpSystem and mVideoLoginInfo are shared instance state that each step overwrites, and the
 * static mSession holds the last session that login or verify accepted.
 */
package com.zendavel.login.common;

import android.content.Context;
import android.os.SystemClock;

import com.zendavel.login.controller.ListController;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpStationType;
import com.zendavel.qdk.qtshttp.QtsHttpVerifyType;
import com.zendavel.qdk.qtshttp.exception.QtsHttp2StepMailFailedServiceDisabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttp2StepMailFailedToSendException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceSSLRedirectException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceTwoStepException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.qtshttp.system.QtsHttpSystem;
import com.zendavel.qdk.qtshttp.system.SYSAppCenterQPKGEntry;
import com.zendavel.qdk.qtshttp.system.SYSAvailableAppEntry;
import com.zendavel.qdk.qtshttp.system.SYSSystemInfo;
import com.zendavel.qdk.qtshttp.system.SYSVolumeInfo;
import com.zendavel.qdk.qtshttp.videostationpro.VSCollectionConfig;
import com.zendavel.qdk.qtshttp.videostationpro.VSDMCEntry;
import com.zendavel.qdk.qtshttp.videostationpro.VSDMCPlayerStatusEntry;
import com.zendavel.qdk.qtshttp.videostationpro.VSMediaEntry;
import com.zendavel.qdk.qtshttp.videostationpro.VideoStation;
import com.zendavel.qdk.qtshttpapi.musicstation.DomainIPList;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_CuidInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fields below are plain instance fields that each step writes, so calls on one instance
 * depend on the order they run in. Login, the two-step call and the station-install methods all
 * replace mHttpSystem and mHttpServer, which later calls then read.
 */
public class QtsSystemAPI implements QBW_AuthenticationAPI {

    /**
     * Result of the last int-returning helper. It is 0 on success, -1 when the SDK call threw, and
     * -9 when the caller passed a null target. Each such helper resets it to 0 first, so a value
     * never carries over from an earlier call.
     */
    private int mRet = 0;

    private Context mContext = null;
    /**
     * Server whose session the video-station helpers acquire from the session manager. login and
     * the two-step calls use the server inside authInfo or the argument instead, so they do not
     * need this field set.
     */
    private QCL_Server mServer = null;
    /**
     * Controller handed to the session manager when the helpers acquire a session for mServer. It
     * is separate from the controllers callers pass into login, so errors from those lookups land
     * here, not in the caller's controller.
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    /**
     * Rebuilt by every login, two-step, security-question and mail call, so it reflects the latest
     * connection attempt. login's user-input-port retry reuses the instance left by the main
     * attempt and only changes its video-station ports.
     */
    private QtsHttpServer mHttpServer = null;
    /**
     * System info read from mHttpSystem right after a successful open. login parses its status
     * into the status string and builds the session from its fields. getAppVersion and
     * checkAppVersion read it later, and updateLoginResultInfo can replace it.
     */
    private SYSSystemInfo mVideoLoginInfo = null;
    /**
     * Open system handle; null means the last open failed. login tests this for null after each
     * attempt to decide whether to read system info. The install-related methods first reload it
     * from the handle stored in the controller.
     */
    private QtsHttpSystem mHttpSystem = null;
    /**
     * Cancel controller shared by the QPKG status, install and volume queries and by login's
     * station-not-enabled branch. Passing it lets one cancel stop any of these requests.
     */
    private QtsHttpCancelController mControl = new QtsHttpCancelController();
    /**
     * Static, so it is shared by every instance. It is assigned only when login or verify succeed,
     * and isCloudlinkConnection and isSSLConnection read it. loginTwoStepVerification does not set
     * it.
     */
    private static QCL_Session mSession = null;
    /**
     * Keys for QCL_Session extra info. login stores its system handle under both keys. The
     * video-station helpers read the QVIDEO_SDK entry, so renaming either key breaks the lookups.
     */
    public static final String QVIDEO_SDK = "VideoStation";
    public static final String QSYSTEM_SDK = "QtsHttpSystem";
    /**
     * Loopback host that cloud-link connections are tunnelled through. login replaces the two
     * cloud-link placeholder addresses with it. A session whose host equals it counts as a
     * cloud-link connection.
     */
    public static final String TUTK_TUNNEL_HOST = "127.0.0.1";

    /**
     * Lower-case marker searched for in an address. In login's wrong-password branch, for a server
     * with no stored firmware version, an address containing it moves on to the next candidate
     * instead of stopping.
     */
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    /**
     * Fixed system ports stored after a login over connect types 4, 5 or 6 (or over the loopback
     * in the two-step path) when no internal port is known. SSLON_NUMBER is used when SSL is on
     * and SSLOFF_NUMBER when it is off.
     */
    private static final String SSLON_NUMBER = "443";
    private static final String SSLOFF_NUMBER = "8080";
    /**
     * Values for the twoSetpVerifyType argument of loginTwoStepVerification. ANSWER sends the
     * security answer and CODE sends the security code, both through loginBy2Step. NORMAL does a
     * plain system login with no verify string; login uses it after the station-not-enabled path
     * fails with code 2.
     */
    public static final int TWO_STEP_VERIFY_BY_ANSWER = 0;
    public static final int TWO_STEP_VERIFY_BY_CODE = 1;
    public static final int TWO_STEP_VERIFY_BY_NORMAL = 2;

    /**
     * Context-only form, enough for login, the two-step calls and the station-install calls. The
     * video-station helpers acquire sessions for mServer, which this constructor leaves null.
     */
    public QtsSystemAPI(Context context) {
        this.mContext = context;
    }

    /**
     * Form used when the video-station helpers will run. They all look up the session for the
     * server passed here.
     */
    public QtsSystemAPI(Context context, QCL_Server mServer) {
        this.mContext = context;
        this.mServer = mServer;
    }

    /**
     * Drops the context, server and system handle so the instance holds no connection.
     * mHttpServer, mVideoLoginInfo and the static mSession keep their values.
     */
    public void reset() {
        DebugLog.log("[QNAP]---reset()");
        mContext = null;
        mServer = null;
        mHttpSystem = null;
    }

    /**
     * Copies the domain/IP list from the session's video-station object into info. Returns 0 on
     * success or when the session has no such object. Returns -1 if the SDK call throws, and -9
     * for a null info, in which case no session is acquired at all.
     */
    public int getDomainIPListWithPort(NasDomainInfo info, QtsHttpCancelController controller) {
        DebugLog.log("[QNAP]---getDomainIPListWithPort()");
        this.mRet = 0;
        if (info != null) {
            QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
            VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
            if (videoStation != null) {
                try {
                    info.setNasInfo(videoStation.getDomainIPList(controller));
                } catch (Exception e) {
                    DebugLog.logE(e.toString());
                    this.mRet = -1;
                }
            }
        } else {
            this.mRet = -9;
        }
        return this.mRet;
    }

    /**
     * Fills domainIPList from ListController.getDomainList for the given session and logs how long
     * the call took. A null target returns -9. A null list from ListController leaves the target
     * untouched and still returns 0, so 0 does not prove the list was refreshed.
     */
    public int getDomainIPList(DomainIPList domainIPList, QCL_Session session, QBW_CommandResultController resultController) {
        this.mRet = 0;

        long time = System.currentTimeMillis();
        if (domainIPList != null) {
            DebugLog.log("[QNAP]---getDomainIPList() session serverHost:" + session.getServerHost());
            DomainIPList list = ListController.getDomainList(session, resultController);
            if (list != null) {
                domainIPList.setDomainIPList(list);
            }
        } else {
            this.mRet = -9;
        }
        time = System.currentTimeMillis() - time;
        DebugLog.log("[QNAP]---getDomainIPList() time: " + time + "ms ,result: " + mRet);
        return this.mRet;
    }

    @Override
    public QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController resultController) {
        QCL_Session session = new QCL_Session();
        VlinkController1_1 VlinkController = authInfo.getVlinkController();
        QCL_Server server = authInfo.getServer();
        QBW_LoginStatusListener listener = authInfo.getLoginStatusListener();
        // Set when an entry fails with code 41 while SSL is on. After the loop it forces the final
        // code back to 41 and stops retries, so a certificate failure is not hidden by a later
        // connection error.
        boolean bSslError = false;

        // Ports already tried for the current entry. It is cleared at the start of each entry, so
        // the auto-port and user-input-port fallbacks skip only ports this entry has used; the
        // server-wide record is kept separately.
        HashMap<String, String> alreadyTryPort = new HashMap<String, String>();

        try {
            QCL_QNAPCommonResource.getVlinkHostName(server);

            DebugLog.log("[QNAP]---login() server.getFWversion():" + server.getFWversion());

            // An empty stored firmware version turns off the pre-login identity check, unless the
            // server has a Qid. It also routes status-0 failures to the wrong-password branch that
            // can skip to the next address.
            boolean isNotSupportSoftwareCtrl = false;
            if (server.getFWversion().equals("")) {
                isNotSupportSoftwareCtrl = true;
            }


            // Port from the server record, kept apart because each entry may override the port.
            // The auto-port retry falls back to this value after the entry's own port fails.
            String userInputPort = server.getPort();

            DebugLog.log("[QNAP]---login() IPInfoList size:" + authInfo.getIPInfoList().size());

            for (QCL_IPInfoItem item : authInfo.getIPInfoList()) {

                // Each entry starts with continue-login cleared. Only the branches that skip or
                // fail the entry set it again before continue.
                resultController.setContinueLogin(false);
                alreadyTryPort.clear();
                // Cancellation is checked before each network step. A cancelled run returns
                // whatever session exists and leaves the error code untouched.
                if (resultController != null && resultController.isCancelled()) {
                    return session;
                }

                String connectAddr = item.getAddress();
                int connectType = item.getConnectIPType();
                DebugLog.log("[QNAP]---login() connectAddr:" + connectAddr);
                DebugLog.log("[QNAP]---login() connectType:" + connectType);
                String userInputExternalPort = item.getPort();
                // An entry port below 1 means the entry has none of its own, so the server port is
                // used. Example: entry port "0" with server port "8080" tries 8080. A non-numeric
                // port throws, and the outer catch turns that into code 2.
                if (Integer.valueOf(userInputExternalPort) < 1) {
                    userInputExternalPort = server.getPort();
                }

                // connect type 5: myQNAPcloud Link retry
                if (!item.getOneTry() && server.isAlreadyTry(connectAddr, userInputExternalPort) && connectType != 5) {
                    resultController.setContinueLogin(true);
                } else {

                    // Tells the listener which route is being tried. The retry placeholder is
                    // shown under the plain cloud-link label. With debug logging on, either
                    // placeholder is shown as a loopback port-mapping message instead, and host
                    // names are converted to IPs first.
                    if (listener != null) {
                        String showPopup = connectAddr;
                        if (connectAddr.equalsIgnoreCase("myQNAPcloudLinkretry")) {
                            showPopup = "myQNAPcloud Link";
                        }

                        boolean debugEnable = DebugLog.getEnable();
                        if (debugEnable && (connectAddr.equalsIgnoreCase("myQNAPcloud Link") || connectAddr.equalsIgnoreCase("myQNAPcloudLinkretry"))) {
                            showPopup = "127.0.0.1" + " : prepare port mapping(" + "Retry" + ")";
                        }

                        listener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(showPopup));
                    }

                    if (resultController != null && resultController.isCancelled()) {
                        return session;
                    }

                    // loginMethod stays 0 for direct addresses. It is stored on the session and
                    // passed to every MAC0/CUID lookup, which need to know whether the request
                    // goes through the tunnel.
                    int loginMethod = 0;

                    if (connectAddr.equalsIgnoreCase("myQNAPcloud Link") || connectAddr.equalsIgnoreCase("myQNAPcloudLinkretry")) {
                        connectAddr = TUTK_TUNNEL_HOST;
                        loginMethod = 5;
                        if (connectType == 5) {
                            loginMethod = 6;
                        }
                    }

                    if (listener != null && DebugLog.getEnable()) {
                        String connectHost = QCL_BoxServerUtil.transferHostNameToIP(connectAddr);
                        connectHost += ":" + userInputExternalPort;
                        listener.notifyConnectionTypeChange(connectHost);
                    }

                    if (resultController != null && resultController.isCancelled()) {
                        return session;
                    }
                    // Only a tunnelled connection with cloud connection info forwards the client's
                    // public IP in the X-Forwarded-For value. Every other route sets an empty
                    // value, so a header from an earlier entry does not leak into this one.
                    boolean bCloudLinkIP = false;
                    if (connectAddr.equalsIgnoreCase(TUTK_TUNNEL_HOST) && VlinkController != null && VlinkController.getCloudDeviceConnectionInfo() != null) {
                        bCloudLinkIP = true;
                    }
                    String customizeXForwardForHeader = "";
                    if (bCloudLinkIP) {
                        customizeXForwardForHeader = VlinkController.getCloudDeviceConnectionInfo().getClientPublicIp();
                    }

                    // Identity recorded from earlier logins, compared with what the device reports
                    // now. strNewMAC0 keeps any MAC0 fetched before login so the after-login check
                    // can reuse it without another request.
                    String strOldMAC0 = server.getMAC0();
                    String strOldCuid = server.getCuid();
                    String strNewMAC0 = "";

                    // true: the NAS identity still has to be verified after login
                    boolean bCheckAfterLogin = true;
                    // bCheckMAC0Success later decides whether the server is marked as the
                    // confirmed same device. bDifferentNas makes the entry skip sign-in entirely.
                    boolean bCheckMAC0Success = false;
                    boolean bDifferentNas = false;

                    // Pre-login identity check. With a stored CUID and entry check status 0, the
                    // fetched CUID is compared first, and MAC0 is compared only when the device
                    // returns no CUID. Otherwise, firmware 4.0.0 or newer (or a Qid with no
                    // firmware) compares MAC0 alone. A match clears bCheckAfterLogin, a mismatch
                    // sets bDifferentNas, and an empty answer leaves the check for after login.
                    if (!isNotSupportSoftwareCtrl || (server.getQid() != null && !server.getQid().isEmpty())) {//known FW version or Qcloud Server
                        if (strOldCuid != null && !strOldCuid.isEmpty() && item.getCheckCuidStatus() == 0) {
                            QCL_CuidInfo cuidInfo = ListController.getCuidBeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), loginMethod, userInputExternalPort, resultController);
                            // Code 41 with SSL on, or code 103, from the lookup ends login at
                            // once. The address is recorded so the caller can act on it without
                            // trying further entries.
                            if (resultController.getErrorCode() == 41 && server.getSSL().equals("1")) {
                                resultController.setLastConnectionIP(connectAddr);
                                return session;
                            }
                            if (resultController.getErrorCode() == 103) {
                                resultController.setLastConnectionIP(connectAddr);
                                return session;
                            }
                            String strNewCuid = cuidInfo.getCuid();
                            strNewMAC0 = cuidInfo.getMac0();
                            // Comparisons ignore case. Example: stored CUID "ab12" and fetched
                            // "AB12" match, so the server is confirmed and the after-login check
                            // is skipped.
                            if (!strNewCuid.isEmpty()) {
                                if (strOldCuid.equalsIgnoreCase(strNewCuid)) {
                                    server.setSameNasConfirmSuccess(true);
                                    bCheckAfterLogin = false;
                                    bCheckMAC0Success = true;
                                } else {
                                    bDifferentNas = true;
                                }
                            } else if (!strOldMAC0.isEmpty() && !strNewMAC0.isEmpty()) {
                                if (strOldMAC0.equalsIgnoreCase(strNewMAC0)) {
                                    server.setSameNasConfirmSuccess(true);
                                    bCheckAfterLogin = false;
                                    bCheckMAC0Success = true;
                                } else {
                                    bDifferentNas = true;
                                }
                            }
                        } else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", server.getFWversion())
                                || (server.getFWversion().isEmpty() && server.getQid() != null && !server.getQid().isEmpty())) {
                            // Entry check status 1 marks the device as already confirmed without
                            // comparing. MAC0 is still fetched so the session bookkeeping after
                            // login can reuse it.
                            if (item.getCheckCuidStatus() == 1) {
                                server.setSameNasConfirmSuccess(true);
                                item.getCuid();
                                strNewMAC0 = ListController.getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), loginMethod, userInputExternalPort, resultController);
                                bCheckAfterLogin = false;
                                bCheckMAC0Success = true;
                            } else if (!strOldMAC0.isEmpty()) {
                                DebugLog.log("[QNAP]---calling getMAC0BeforeLogin()");
                                strNewMAC0 = ListController.getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), loginMethod, userInputExternalPort, resultController);
                                DebugLog.log("[QNAP]--- strNewMAC0 = " + strNewMAC0 + " ,oldMAC0 = " + strOldMAC0);
                                if (resultController.getErrorCode() == 41 && server.getSSL().equals("1")) {
                                    resultController.setErrorCode(41);
                                    resultController.setLastConnectionIP(connectAddr);
                                    return session;
                                }
                                if (resultController.getErrorCode() == 103) {
                                    resultController.setLastConnectionIP(connectAddr);
                                    return session;
                                }
                                if (!strNewMAC0.equals("")) {
                                    if (strOldMAC0.equalsIgnoreCase(strNewMAC0)) {
                                        server.setSameNasConfirmSuccess(true);
                                        bCheckAfterLogin = false;
                                        bCheckMAC0Success = true;
                                    } else {
                                        bDifferentNas = true;
                                    }
                                }
                            }
                        }
                    }

                    // A device that answers with another identity is never logged in to. Unless
                    // the break flag stops the run, the next entry is tried with continue-login
                    // set.
                    if (bDifferentNas) {
                        server.setSameNasConfirmSuccess(false);
                        if (resultController.getBreakFlag()) {
                            return session;
                        }
                        resultController.setContinueLogin(true);
                        continue;
                    }

                    DebugLog.log("[QNAP]---==== setRequest start ==");
                    // Outcome of this attempt as a numeric string that later branches parse with
                    // Integer.parseInt. "1" means signed in, "0" means refused, including an empty
                    // address, and "-1" means no usable answer. It starts at "-1" so a failure
                    // before any reply counts as a connection error.
                    String status = "-1";
                    if (!connectAddr.equals("")) {
                        // Tunnelled logins, loopback with method 5 or 6, get 60000 instead of
                        // 20000, since the tunnel adds its own setup before the request reaches
                        // the device.
                        int time_out = 20000;
                        if (connectAddr.equals("127.0.0.1") && loginMethod == 5 || connectAddr.equals("127.0.0.1") && loginMethod == 6) {
                            time_out = 60000;
                        }

                        DebugLog.log("[QNAP]---==== setRequest start connectAddr:" + connectAddr);
                        DebugLog.log("[QNAP]---==== setRequest start to call Authentication port:" + userInputExternalPort);
                        DebugLog.log("[QNAP]---==== setRequest start server.getUniqueID():" + server.getUniqueID());
                        // The server info carries host, credentials, SSL flag, unique ID and
                        // certificate-pass state. With password remembering on and a stored
                        // qtoken, the token is attached and the remember flag set.
                        QtsHttpServerInfo loginInfo = new QtsHttpServerInfo(QCL_BoxServerUtil.transferHostNameToIP(connectAddr),
                                server.getUsername(), server.getPassword(), server.isSSL(), "", server.getUniqueID(), server.isSslCertificatePass());
                        if (server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0) {
                            loginInfo.setRemember(true);
                            loginInfo.setQtoken(server.getQtoken());
                        }
                        mHttpServer = new QtsHttpServer(loginInfo, mContext);
                        try {
                            // The entry port goes to both the video-station and system ports of
                            // the scheme in use. Only the plain-HTTP path writes the port back to
                            // the server record here; the SSL path stores it after success.
                            if (server.isSSL()) {
                                mHttpServer.setVideoStationSSLPortNum(Integer.valueOf(userInputExternalPort));
                                mHttpServer.setSystemSSLPortNum(Integer.valueOf(userInputExternalPort));
                            } else {
                                mHttpServer.setVideoStationPortNum(Integer.valueOf(userInputExternalPort));
                                mHttpServer.setSystemPortNum(Integer.valueOf(userInputExternalPort));
                                server.setPort(userInputExternalPort);
                            }
                            mHttpServer.setTimeout(time_out);
                            mHttpServer.setXForwardIp(customizeXForwardForHeader);
                            if (server != null) {
                                mHttpServer.setQCLServer(server);
                            }
                            // Reaching the line after openSystem means the system handle is open.
                            // status is set to "0" provisionally until the system info supplies
                            // the real value below.
                            mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, null);
                            mHttpSystem = (QtsHttpSystem) mHttpServer.openSystem();
                            status = "0";
                        } catch (QtsHttpStationNotEnabledException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpStationNotEnabledException");
                            mHttpSystem = null;
                            resultController.setErrorCode(91);
                            e.printStackTrace();
                            status = "0";
                        } catch (QtsHttpSSLCertificateException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpSSLCertificateException");
                            mHttpSystem = null;
                            resultController.setErrorCode(41);
                            e.printStackTrace();
                            status = "-1";
                        } catch (QtsHttpForceSSLRedirectException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpForceSSLRedirectException");
                            resultController.setErrorCode(103);
                            resultController.setRedirectIpAddress(e.getRedirectIPAddress());
                            resultController.setRedirectPort(e.getRedirectPort());
                            resultController.setLastConnectionIP(connectAddr);
                            e.printStackTrace();
                            return session;

                        } catch (QtsHttpAuthorizationFailedException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpAuthorizationFailedException");
                            mHttpSystem = null;
                            // Both branches record code 49, the emergency try count and limit, the
                            // lost-phone flag and the route. The two-step branch also keeps the
                            // connect IP type and port type, which loginTwoStepVerification reads
                            // back when it sets the server's last connect type.
                            if (e.isNeed2StepVerification()) {
                                resultController.setErrorCode(49);
                                resultController.setEmergencyTryCount(Integer.toString(e.getEmergencyTryCount()));
                                resultController.setEmergencyTryLimit(Integer.toString(e.getEmergencyTryLimit()));
                                resultController.setLostPhone(e.getLostPhone());
                                resultController.setLastConnectionIP(connectAddr);
                                resultController.setLastConnectionPort(userInputExternalPort);
                                resultController.setLastConnectIPType(connectType);
                                resultController.setLastConnectPortType(item.getPorttype());
                            } else {
                                resultController.setEmergencyTryCount(e.getEmergencyTryCount() + "");
                                resultController.setEmergencyTryLimit(e.getEmergencyTryLimit() + "");
                                resultController.setLostPhone(e.getLostPhone());
                                resultController.setErrorCode(49);
                                resultController.setLastConnectionIP(connectAddr);
                                resultController.setLastConnectionPort(userInputExternalPort);
                            }
                            e.printStackTrace();
                            status = "0";
                        } catch (QtsHttpParameterInvalidException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpParameterInvalidException");
                            mHttpSystem = null;
                            resultController.setErrorCode(2);
                            e.printStackTrace();
                            status = "-1";
                        } catch (QtsHttpForceTwoStepException e) {
                            resultController.setErrorCode(137);
                            mHttpSystem = null;
                            DebugLog.log("initSystemLogin() QtsHttpForceTwoStepException e:" + e);
                            status = "0";
                        } catch (QtsHttpNotAuthorizedException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpException");
                            mHttpSystem = null;
                            resultController.setErrorCode(3);
                            e.printStackTrace();
                            status = "0";
                        } catch (QtsHttpException e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpException");
                            mHttpSystem = null;
                            resultController.setErrorCode(2);
                            e.printStackTrace();
                            status = "-1";
                        } catch (Exception e) {
                            DebugLog.log("[QNAP]---==== setRequest start to get Exception");
                            mHttpSystem = null;
                            resultController.setErrorCode(2);
                            e.printStackTrace();
                            status = "-1";
                        }

                        // With an open handle, the station's own status replaces the provisional
                        // "0". Code 81 tells the branch below that a system handle exists.
                        if (mHttpSystem != null) {
                            mVideoLoginInfo = mHttpSystem.getSystemInfo();
                            status = String.valueOf(mVideoLoginInfo.getStatus());
                            resultController.setErrorCode(81);
                            DebugLog.log("[QNAP]---mVideoLoginInfo sid obtained");
                        }

                        // The pair is recorded as tried, both on the server and in this entry's
                        // port map, even when the attempt failed. Later entries and both fallbacks
                        // then skip it instead of repeating a known failure.
                        server.addAlreadyTryAddress(item.getAddress(), userInputExternalPort);
                        alreadyTryPort.put(userInputExternalPort, userInputExternalPort);
                        DebugLog.log("[QNAP]---==== setRequest start to result != null");

                        // Code 81: the status re-read here is what decides success or failure
                        // below.
                        if (resultController.getErrorCode() == 81) {
                            DebugLog.log("[QNAP]---==== setRequest result QCL_ErrorCode is ok");
                            status = String.valueOf(mVideoLoginInfo.getStatus());
                        } else if (resultController.getErrorCode() == 91) {

                            DebugLog.log("[QNAP]---Before call initSystemLogin() serverInfo hostName: " + loginInfo.getHostName());
                            mHttpServer.setXForwardIp(customizeXForwardForHeader);
                            initSystemLoginWithoutSid(mHttpServer, mControl);
                            if (mHttpSystem != null) {
                                server.setModelName(mHttpSystem.getModelName());
                                server.setDisplayModelName(mHttpSystem.getDisPlayModelName());
                                server.setFWversoin(mHttpSystem.getFWversion());
                                // Example: firmware "4.0.3" fails validNASFWversion("4.1.0", ...),
                                // so login stops with 11. An empty version skips this test and
                                // goes on to initSystemLogin.
                                if (!mHttpSystem.getFWversion().isEmpty() && !QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mHttpSystem.getFWversion())) {
                                    resultController.setErrorCode(11);
                                    DebugLog.log("[QNAP]---====Login FW version not support===");
                                    return session;
                                }
                            }

                            initSystemLogin(mHttpServer, resultController, mControl);

                            if (mHttpSystem == null) {
                                resultController.setLastConnectionIP(connectAddr);
                                resultController.setLastConnectionPort(userInputExternalPort);
                                if (resultController.getErrorCode() == 49) {
                                    resultController.setErrorCode(86);
                                } else if (resultController.getErrorCode() == 2) {
                                    // loginTwoStepVerification rebuilds the route from the IP and
                                    // port stored in resultController just above, so those two
                                    // calls must come first.
                                    mServer.setQtoken("");
                                    return loginTwoStepVerification(authInfo, resultController, TWO_STEP_VERIFY_BY_NORMAL);
                                }
                                return session;
                            }

                            if (mHttpSystem != null) {
                                String isAdmin = mHttpSystem.getIsAdmin();
                                DebugLog.log("[QNAP]---====Login Failed isAdmin:" + isAdmin);
                                if (isAdmin.equals("1")) {
                                    // QPKG state: neither installed nor enabled sets station
                                    // status 2, and installed but disabled sets 1. An install
                                    // status of 1 or 2 from getStationInstallStatus wins with code
                                    // 87 over the station-status codes. getStationInstallStatus
                                    // reads the handle that initSystemLogin stored in the
                                    // controller.
                                    SYSAppCenterQPKGEntry appEntryStatus = getQpkgStatus(mControl);
                                    if (appEntryStatus != null) {
                                        if (!appEntryStatus.isEnabled() && !appEntryStatus.isInstalled()) {
                                            resultController.setStationStatus(2);
                                        } else if (!appEntryStatus.isEnabled()) {
                                            resultController.setStationStatus(1);
                                        }
                                    }
                                    int installStatus = getStationInstallStatus(resultController);
                                    DebugLog.log("[QNAP]---====Login installStatus: " + installStatus);
                                    if (installStatus == 1 || installStatus == 2) {
                                        resultController.setErrorCode(87);
                                    }

                                    if (installStatus != 1 && installStatus != 2) {
                                        if (resultController.getStationStatus() == 1) {
                                            resultController.setErrorCode(32);
                                        } else if (resultController.getStationStatus() == 2) {
                                            resultController.setErrorCode(35);
                                        }
                                    }
                                } else {
                                    resultController.setErrorCode(33);
                                }
                            }
                            resultController.setLastConnectionIP(connectAddr);
                            resultController.setLastConnectionPort(userInputExternalPort);

                            DebugLog.log("[QNAP]---====Login Failed Station not enable or install===");
                            return session;

                        } else if (resultController.getErrorCode() == 2 ||
                                resultController.getErrorCode() == 3) {
                            DebugLog.log("[QNAP]---==== setRequest result QCL_ErrorCode is fail");
                            // Codes 2 and 3 with auto port on get one more try, on the server's
                            // own port. It is skipped when the address is the tunnel host or that
                            // port was already tried for this entry or this address. Success sets
                            // code 81 and the status from system info, and failures map to 91, 3
                            // or 2 as in the main attempt.
                            if (server.isUseAutoPort()) {
                                if (!connectAddr.equals("127.0.0.1") && alreadyTryPort.get(userInputPort) == null && !server.isAlreadyTry(connectAddr, userInputPort)) {
                                    DebugLog.log("[QNAP]---==== setRequest userInputPort:" + userInputPort);
                                    if (!connectAddr.equals("")) {
                                        // This retry builds its server info without unique ID or
                                        // certificate pass and sets both system ports.
                                        QtsHttpServerInfo loginInfo1 = new QtsHttpServerInfo(QCL_BoxServerUtil.transferHostNameToIP(connectAddr),
                                                server.getUsername(), server.getPassword(), server.isSSL(), "");
                                        mHttpServer = new QtsHttpServer(loginInfo1, mContext);
                                        mHttpServer.setSystemPortNum(Integer.valueOf(userInputPort));
                                        mHttpServer.setSystemSSLPortNum(Integer.valueOf(userInputPort));

                                        mHttpServer.setTimeout(time_out);
                                        if (server != null) {
                                            mHttpServer.setQCLServer(server);
                                        }

                                        try {
                                            mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, null);
                                            mHttpSystem = (QtsHttpSystem) mHttpServer.openSystem();
                                        } catch (QtsHttpStationNotEnabledException e) {
                                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpStationNotEnabledException");
                                            mHttpSystem = null;
                                            resultController.setErrorCode(91);
                                            DebugLog.log(e);
                                            status = "0";
                                        } catch(QtsHttpAuthorizationFailedException e) {
                                            DebugLog.log("[QNAP]---==== setRequest start to get LOGIN_CONNECT_TO_SERVER_WRONG_USERNAME_OR_PASSWORD");
                                            mHttpSystem = null;
                                            resultController.setErrorCode(3);
                                            DebugLog.log(e);
                                            status = "0";
                                        } catch (QtsHttpException e) {
                                            DebugLog.log("[QNAP]---==== setRequest start to get QtsHttpException");
                                            mHttpSystem = null;
                                            resultController.setErrorCode(2);
                                            DebugLog.log(e);
                                            status = "-1";
                                        } catch (Exception e) {
                                            DebugLog.log("[QNAP]---==== setRequest start to get Exception");
                                            mHttpSystem = null;
                                            resultController.setErrorCode(2);
                                            DebugLog.log(e);
                                            status = "-1";
                                        }
                                        if (mHttpSystem != null) {
                                            mVideoLoginInfo = mHttpSystem.getSystemInfo();
                                            status = String.valueOf(mVideoLoginInfo.getStatus());
                                            resultController.setErrorCode(81);
                                        }

                                        server.addAlreadyTryAddress(item.getAddress(), userInputPort);
                                        alreadyTryPort.put(userInputPort, userInputPort);
                                        // From here on the entry's port is the server's own port.
                                        // The tried-port bookkeeping, the success session and the
                                        // derived system ports all use it.
                                        userInputExternalPort = userInputPort;
                                    }
                                }
                            }
                        }
                    } else {
                        status = "0";
                    }
                    DebugLog.log("[QNAP]---login status:" + status);
                    // Outside the tunnel, a refused login (status 0) with identity still
                    // unconfirmed may be retried once on a user-entered port. This needs an entry
                    // that allows it and a host input-port mode of 0 or 1. Port type 1 picks the
                    // external port and any other picks the internal one, and a port already tried
                    // for this entry is skipped.
                    if (!connectAddr.equals("127.0.0.1")) {
                        //not myqnapcloud login side
                        if (bCheckAfterLogin && (Integer.parseInt(status) == 0)) {
                            DebugLog.log("[QNAP]---login fail and check use Auto Port or not!");
                            if (item.isUseUserInputPort()) {
                                if (server.getHostUseInputPortMode() == 0 || server.getHostUseInputPortMode() == 1) {
                                    DebugLog.log("[QNAP]---login fail and not use auto port");
                                    DebugLog.log("[QNAP]---login nextPriorityPort:" + server.getUserInputExternalPort());
                                    String port = "";
                                    if (item.getPorttype() == 1) {
                                        port = server.getUserInputExternalPort();
                                    } else {
                                        port = server.getUserInputInternalPort();
                                    }
                                    DebugLog.log("[QNAP]---login port:" + port);
                                    if (alreadyTryPort.get(port) == null) {
                                        if (resultController != null && resultController.isCancelled()) {
                                            return session;
                                        }

                                        if (listener != null) {
                                            boolean debugEnable = DebugLog.getEnable();
                                            if (debugEnable) {
                                                String loginAddr = QCL_BoxServerUtil.transferHostNameToIP(connectAddr);
                                                loginAddr += ":" + userInputExternalPort;
                                                listener.notifyConnectionTypeChange(loginAddr);
                                            }
                                        }

                                        if (!connectAddr.equals("")) {
                                            try {
                                                DebugLog.log("[QNAP]---Start to login use user input port");
                                                // This retry keeps the mHttpServer from the main
                                                // attempt, changes only its video-station ports, and
                                                // logs in as the video station. On success the port
                                                // is recorded as tried and becomes the entry's port.
                                                // A failure sets 3 or 2 and the matching status, as
                                                // in the main attempt.
                                                mHttpServer.setVideoStationPortNum(Integer.valueOf(port));
                                                mHttpServer.setVideoStationSSLPortNum(Integer.valueOf(port));
                                                if(server != null){
                                                    mHttpServer.setQCLServer(server);
                                                }
                                                mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_VIDEO_STATION, null);
                                                mHttpSystem = (QtsHttpSystem) mHttpServer.openSystem();
                                                alreadyTryPort.put(port, port);
                                                server.addAlreadyTryAddress(connectAddr, port);
                                            } catch (QtsHttpAuthorizationFailedException e) {
                                                resultController.setErrorCode(3);
                                                e.printStackTrace();
                                                status = "0";
                                            } catch (QtsHttpException e) {
                                                resultController.setErrorCode(2);
                                                status = "-1";
                                            } catch (Exception e) {
                                                resultController.setErrorCode(2);
                                                status = "-1";
                                            }
                                            if (mHttpSystem != null) {
                                                mVideoLoginInfo = mHttpSystem.getSystemInfo();
                                                status = String.valueOf(mVideoLoginInfo.getStatus());
                                                DebugLog.log("[QNAP]---mVideoLoginInfo port:" + port);
                                                userInputExternalPort = port;
                                            }
                                        }
                                    }


                                }
                            }
                        }
                    }

                    DebugLog.log("[QNAP]---==== setRequest end == status:" + status);
                    // Signed in: the system ports are pinned to the port that worked before the
                    // session is built. For cloud links the session host is the loopback tunnel,
                    // not the placeholder address.
                    if (Integer.parseInt(status) == 1) {
                        DebugLog.log("[QNAP]---====Login success  Integer.parseInt(status)==1");
                        mHttpServer.setSystemPortNum(Integer.valueOf(userInputExternalPort));
                        mHttpServer.setSystemSSLPortNum(Integer.valueOf(userInputExternalPort));
                        boolean admin = mHttpSystem.getIsAdmin().equalsIgnoreCase("1");
                        String firmwareVersion = mVideoLoginInfo.getFirmwareVersion();
                        String sid = mHttpSystem.getSid();
                        String serverUserID = mVideoLoginInfo.getUserId();
                        String appVersion = mVideoLoginInfo.getAppVersion();

                        boolean rtTranscode = mVideoLoginInfo.getRtTranscode().equalsIgnoreCase("TRUE");
                        String writable = mVideoLoginInfo.getWritable();
                        boolean enableQsync = mVideoLoginInfo.getQsync().equalsIgnoreCase("TRUE");
                        boolean isUserHome = mVideoLoginInfo.getUserHome().equalsIgnoreCase("TRUE");
                        DebugLog.log("[QNAP]---==== setRequest firmwareVersion:" + firmwareVersion);
                        DebugLog.log("[QNAP]---==== setRequest rtTranscode:" + rtTranscode);
                        DebugLog.log("[QNAP]---==== setRequest serverUserID:" + serverUserID);
                        DebugLog.log("[QNAP]---==== setRequest appVersion:" + appVersion);
                        DebugLog.log("[QNAP]---==== setRequest sid obtained");
                        DebugLog.log("[QNAP]---==== setRequest enableQsync:" + enableQsync);
                        DebugLog.log("[QNAP]---==== setRequest writable:" + writable);
                        String ip = QCL_NetworkCheck.getIPAddress(true);
                        if (ip.equals("")) {
                            ip = QCL_NetworkCheck.getIPAddress(false);
                        }

                        DebugLog.log("[QNAP]---==== setRequest connectAddr:" + connectAddr);
                        session = new QCL_Session(server.getName(), connectAddr, server.getUsername(),
                                server.getPassword(), admin, sid, userInputExternalPort, server.getSSL(), firmwareVersion, ip);

                        // The verified time comes from SystemClock.uptimeMillis, so wall-clock
                        // changes do not shift it. loginMethod tells later lookups whether
                        // requests go through the tunnel.
                        session.setVerifiedPeriod(SystemClock.uptimeMillis());
                        session.setLoginMethod(loginMethod);
                        // With cloud connection info present, the vlink id comes from it;
                        // otherwise the id stored on the server is used.
                        if (VlinkController != null && VlinkController.getCloudDeviceConnectionInfo() != null) {
                            DebugLog.log("[QNAP]---==== setRequest vlinkController != null vlink id:" + VlinkController.getCloudDeviceConnectionInfo().getVlinkId());
                            session.setVlinkId(VlinkController.getCloudDeviceConnectionInfo().getVlinkId());
                        } else {
                            DebugLog.log("[QNAP]---==== setRequest vlinkController == null vlink id:" + server.getVlinkId());
                            session.setVlinkId(server.getVlinkId());

                        }

                        session.setWritable(writable);
                        session.setServerUserID(serverUserID);
                        session.setNASAppVersion(appVersion);
                        session.setRtTranscode(rtTranscode);
                        // The same system handle is stored under both SDK keys, with the raw
                        // system info under "VideoLoginInfo", so callers can reach it with either
                        // key.
                        session.setExtraInfo(QVIDEO_SDK, mHttpSystem);
                        session.setExtraInfo(QSYSTEM_SDK, mHttpSystem);
                        session.setExtraInfo("VideoLoginInfo", mVideoLoginInfo);
                        // Starts as the CUID carried by the entry. With entry check status 0 it is
                        // replaced below by a lookup made with the new login.
                        String strNewCuidBeforeLogin = item.getCuid();

                        boolean bCheckSuccess = true;
                        // Identity not confirmed before login: the MAC0 fetched earlier is reused,
                        // or fetched now. A match with the stored MAC0 passes, a mismatch fails,
                        // and a server with no stored MAC0 adopts the new one. An empty fetch
                        // leaves bCheckSuccess true.
                        if(bCheckAfterLogin) {

                            String strNewMAC0AfterLogin = "";
                            if(strNewMAC0 != null && !strNewMAC0.isEmpty()) {
                                strNewMAC0AfterLogin = strNewMAC0;
                            }else{
                                strNewMAC0AfterLogin = ListController.getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), loginMethod, userInputExternalPort, resultController);
                            }

                            if (strNewMAC0AfterLogin != null && !strNewMAC0AfterLogin.isEmpty()) {
                                if (!server.getMAC0().isEmpty()) {
                                    if (strNewMAC0AfterLogin.equalsIgnoreCase(server.getMAC0())) {
                                        bCheckMAC0Success = true;
                                        bCheckSuccess = true;
                                    } else {
                                        bCheckSuccess = false;
                                    }
                                }else {
                                    server.setMAC0(strNewMAC0AfterLogin);
                                    bCheckSuccess = true;
                                }
                            }
                        }

                        if(bCheckSuccess) {
                            // With check status 0 the CUID is fetched through an authenticated
                            // request, and a null result is treated as empty. As the comparison
                            // below shows, only two non-empty CUIDs that differ fail the check.
                            if (item.getCheckCuidStatus() == 0) {
                                QCL_CuidInfo cuidInfo = ListController.getCuidByAuthLogn(server, QCL_BoxServerUtil.transferHostNameToIP(connectAddr), loginMethod, userInputExternalPort, resultController);
                                if (cuidInfo != null) {
                                    strNewCuidBeforeLogin = cuidInfo.getCuid();
                                } else {
                                    strNewCuidBeforeLogin = "";
                                }
                            }
                            if (strNewCuidBeforeLogin != null && !strNewCuidBeforeLogin.isEmpty() && strOldCuid != null && !strOldCuid.isEmpty())//empty means FW doesn't support, skip the verification
                            {
                                if (!strNewCuidBeforeLogin.equalsIgnoreCase(strOldCuid)) {
                                    bCheckSuccess = false;
                                }
                            }
                        }

                        if (bCheckSuccess) {
                            // A server with no CUID adopts the one just read, so the next login
                            // can use the faster CUID pre-check.
                            if ((server.getCuid() == null || server.getCuid().isEmpty()) && (strNewCuidBeforeLogin != null && !strNewCuidBeforeLogin.isEmpty())) {
                                server.setCuid(strNewCuidBeforeLogin);
                            }

                            if (mHttpSystem != null) {
                                server.setModelName(mHttpSystem.getModelName());
                                server.setDisplayModelName(mHttpSystem.getDisPlayModelName());
                                if(server.isTVRemoteServer()) {
                                    // A TV-remote server on a TAS device takes the display model
                                    // name when its name is empty or still the default module
                                    // name. Otherwise a user-set name is kept.
                                    if (QCL_BoxServerUtil.isTASDevice() && (server.getName().isEmpty() || server.getName().equals(QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME))) {
                                        server.setName(mHttpSystem.getDisPlayModelName());
                                    }
                                }
                            }

                            DebugLog.log("[QNAP]---====Login success  (bCheckMAC0Success == true)==");
                            // The address, connect type, port and firmware that worked are saved
                            // as the server's last connection.
                            server.setLastConnectAddr(connectAddr);
                            server.setLastConnectType(item.getConnectIPType());
                            server.setLastConnectPort(userInputExternalPort);
                            server.setFWversoin(firmwareVersion);

                            // The loopback tunnel counts as confirmed whatever MAC0 said, so
                            // tunnelled logins always mark the server as the same device.
                            boolean bSameNasConfirmSuccess = bCheckMAC0Success;
                            if (connectAddr.equals("127.0.0.1")) {
                                bSameNasConfirmSuccess = true;
                            }

                            server.setSameNasConfirmSuccess(bSameNasConfirmSuccess);
                            DebugLog.log("[QNAP]---====Login success  bSameNasConfirmSuccess:" + bSameNasConfirmSuccess);
                            // Cloud ports are copied only when connection info is present.
                            if (VlinkController != null && VlinkController.getCloudDeviceConnectionInfo() != null) {
                                server.setInternalHttpPort(VlinkController.getCloudDeviceConnectionInfo().getInternalPort());
                                server.setInternalHttpsPort(VlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
                                server.setExternalHttpPort(VlinkController.getCloudDeviceConnectionInfo().getExternalPort());
                                server.setExternalHttpsPort(VlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
                            }
                            // System ports: a positive internal port wins. Otherwise, for the
                            // scheme in use, connect types 4, 5 and 6 take the fixed constant and
                            // others take the port that worked. Example: SSL off, no internal HTTP
                            // port, connect type 4 gives "8080"; connect type 1 on port 9000 gives
                            // "9000". The port of the other scheme is not changed.
                            int internalHttpPort = server.getInternalHttpPort();
                            if (internalHttpPort > 0) {
                                server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
                            } else {
                                if (server.getSSL().equals("0")) {
                                    if (item.getConnectIPType() == 4 || item.getConnectIPType() == 6 || item.getConnectIPType() == 5) {
                                        server.setSystemPort(SSLOFF_NUMBER);
                                    } else {
                                        server.setSystemPort(userInputExternalPort);
                                    }
                                }
                            }
                            int internalHttpsPort = server.getInternalHttpsPort();
                            if (internalHttpsPort > 0) {
                                server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
                            } else {
                                if (server.getSSL().equals("1")) {
                                    if (item.getConnectIPType() == 4 || item.getConnectIPType() == 6 || item.getConnectIPType() == 5) {
                                        server.setSystemSSLPort(SSLON_NUMBER);
                                    } else {
                                        server.setSystemSSLPort(userInputExternalPort);
                                    }
                                }
                            }
                            server.setPort(userInputExternalPort);
                            // Over SSL the server's unique ID is added to the certificate white
                            // list.
                            if (server.getSSL().equals("1"))
                                CertificateHelper.addWhiteList(server.getUniqueID());

                            server.setQsyncFolderEnable(enableQsync);
                            server.setUserHome(isUserHome);
                            DebugLog.log("[QNAP]---server get uniqieID: " + server.getUniqueID());
                            session.setServer(server);


                            // A cancel that arrives this late still returns the filled session.
                            // The error code keeps its last value and mSession is not set.
                            if (resultController != null && resultController.isCancelled()) {
                                return session;
                            }

                            // Code 0 and mSession are set only here, so callers detect success by
                            // the code, not by the returned session.
                            resultController.setErrorCode(0);
                            DebugLog.log("[QNAP]---====Login SUCCESS===");
                            DebugLog.log("[QNAP]---Login SUCCES session serverHost:" + session.getServerHost());
                            mSession = session;
                            return session;
                        }else{
                            // Identity mismatch after login: logout runs and code 12 is set. With
                            // auto-try on and no new IP pending, the next entry is tried;
                            // otherwise the filled session returns alongside code 12. Any later
                            // return also carries this session unless another entry replaces it.
                            logout(session,resultController);
                            resultController.setErrorCode(12);
                            DebugLog.log("[QNAP]---====Login fail:MAC0 error===");
                            if(authInfo.isAutoTryNextMethod() && resultController.getNewIP().equals("")){
                                resultController.setContinueLogin(true);
                                continue;
                            }
                            return session;
                        }
                    } else {
                        // Status 0 keeps codes 49 and 137 and records the route for the follow-up
                        // calls. Otherwise a remembered qtoken gives 144, and unknown firmware
                        // gives 3, moving on when the address holds the cloud marker. A
                        // pre-confirmed device gives 3. An unconfirmed one gives 2 and tries the
                        // next entry unless the break flag is set.
                        if (Integer.parseInt(status) == 0) {
                            if (resultController != null) {
                                if (resultController.getErrorCode() == 49) {
                                    DebugLog.log("[QNAP]---====LOGIN_NEED_TWO_STEP_VERIFICATION===");
                                    resultController.setLastConnectionIP(connectAddr);
                                    resultController.setLastConnectionPort(userInputExternalPort);
                                } else if (resultController.getErrorCode() == 137) {
                                    DebugLog.log("[QNAP]---====LOGIN_NEED_SETUP_TWO_STEP_VERIFICATION===");
                                    resultController.setLastConnectionIP(connectAddr);
                                    resultController.setLastConnectionPort(userInputExternalPort);
                                } else if (server.getDoRememberPassword().equals("1") && server.getQtoken().length() > 0) {
                                    resultController.setErrorCode(144);
                                    DebugLog.log("[QNAP]---====Login fail LOGIN_CONNECT_TO_SERVER_FAILED_TWO_STEP===");

                                } else if (isNotSupportSoftwareCtrl) {
                                    resultController.setErrorCode(3);
                                    DebugLog.log("[QNAP]---====Login fail WRONG_USERNAME_OR_PASSWORD===");
                                    if (connectAddr.contains(MYQNAPCLOUD_LOWER_CASE)) {
                                        resultController.setContinueLogin(true);
                                        continue;
                                    }

                                } else {
                                    if (!bCheckAfterLogin) {
                                        resultController.setErrorCode(3);
                                        DebugLog.log("[QNAP]---====Login fail WRONG_USERNAME_OR_PASSWORD===");
                                    } else {
                                        resultController.setErrorCode(2);
                                        DebugLog.log("[QNAP]---====Login fail LOGIN_CONNECT_TO_SERVER_WRONG_USERNAME_OR_PASSWORD===");
                                        if (!resultController.getBreakFlag()) {
                                            DebugLog.log("QNAP---====Login fail call continue===");
                                            resultController.setContinueLogin(true);
                                            continue;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any status other than "0" here is a connection failure. A
                            // certificate failure over SSL is remembered in bSslError, the code
                            // becomes 2, and unless the break flag is set the next entry is tried.
                            if (resultController.getErrorCode() == 41 && server.getSSL().equals("1")) {
                                bSslError = true;
                            }
                            resultController.setErrorCode(2);
                            DebugLog.log("[QNAP]---====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
                            if (!resultController.getBreakFlag()) {
                                resultController.setContinueLogin(true);
                                continue;
                            }
                        }

                        // Reached when neither branch continued. With auto-try on, any code but 3
                        // moves on to the next entry. Otherwise continue-login is cleared and the
                        // run ends.
                        if (authInfo.isAutoTryNextMethod() && resultController.getErrorCode() != 3) {
                            continue;
                        } else {
                            DebugLog.log("QNAP---====Login fail getBreakFlag(SERVER_WRONG_USERNAME_OR_PASSWORD)");
                            resultController.setContinueLogin(false);
                            return session;
                        }
                    }
                }
            }
            // All entries were used up. A remembered SSL error replaces the last code with 41, and
            // both that case and a final code 3 clear continue-login so the caller stops trying.
            if (bSslError) {
                DebugLog.log("[QNAP]---====Login fail LOGIN_CERTIFICATE_EXCEPTION===");
                resultController.setErrorCode(41);
                resultController.setContinueLogin(false);
            }else{
                if(resultController.getErrorCode() == 3){
                    resultController.setContinueLogin(false);
                }
            }
        } catch (Exception e) {
            DebugLog.logE(e.toString());
            if (resultController != null && !resultController.isCancelled()) {
                resultController.setErrorCode(2);
                resultController.setContinueLogin(false);
            }
        }
        return session;
    }

    /**
     * Reads system information without a session; login uses it when the station is not enabled.
     * mHttpSystem becomes null on any failure, which login tests before reading model and
     * firmware.
     */
    private void initSystemLoginWithoutSid(QtsHttpServer mHttpServer, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI initSystemLoginWithoutSid()");
        try {
            mHttpSystem = mHttpServer.getSystemInformation(control);
        } catch (Exception e) {
            mHttpSystem = null;
            DebugLog.log("Exception e:" + e);
        }
    }

    /**
     * Full system login on the given server. Authorization failure sets 49 with the lost-phone
     * flag and attempt counts, forced two-step sets 137, not authorized sets 2, and any failure
     * leaves mHttpSystem null. The handle, null or not, is stored in the controller with
     * setQdkSystem, where the station-install methods read it back.
     */
    private void initSystemLogin(QtsHttpServer mHttpServer, QBW_CommandResultController controller, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI initSystemLogin()");
        try {
            mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, control);
            mHttpSystem = (QtsHttpSystem) mHttpServer.openSystem();
        } catch (QtsHttpAuthorizationFailedException e) {
            controller.setErrorCode(49);
            controller.setLostPhone(e.getLostPhone());
            controller.setEmergencyTryCount(Integer.toString(e.getEmergencyTryCount()));
            controller.setEmergencyTryLimit(Integer.toString(e.getEmergencyTryLimit()));
            DebugLog.log("Two step verification initiated.");

            mHttpSystem = null;
            DebugLog.log("initSystemLogin() QtsHttpAuthorizationFailedException e:" + e);
        } catch (QtsHttpForceTwoStepException e) {
            controller.setErrorCode(137);
            mHttpSystem = null;
            DebugLog.log("initSystemLogin() QtsHttpForceTwoStepException e:" + e);
        } catch (QtsHttpNotAuthorizedException e) {
            controller.setErrorCode(2);
            DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");

            mHttpSystem = null;
            DebugLog.log("initSystemLogin() QtsHttpNotAuthorizedException e:" + e);
        } catch (Exception e) {
            mHttpSystem = null;
            DebugLog.log("initSystemLogin() Exception e:" + e);
        }
        controller.setQdkSystem(mHttpSystem);
    }


    /**
     * Formats the 12-hex-digit MAC0 from the video station with colons, in upper case. Example:
     * "001122aabbcc" becomes "00:11:22:AA:BB:CC". A value shorter than 10 characters throws inside
     * the try, and the raw value assigned just before the formatting is returned. With no video
     * station the result is empty.
     */
    public String getNASMac0Info(QCL_Session session, QtsHttpCancelController controller) {
        DebugLog.log("[QNAP]---VideoStationAPI getNASMac0Info()");
        String mac0Information = "";
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                String strMAC0 = videoStation.getMacAddress0(controller);
                mac0Information = strMAC0;
                strMAC0 = strMAC0.substring(0, 2) + ":" + strMAC0.substring(2, 4) + ":" + strMAC0.substring(4, 6) + ":" + strMAC0.substring(6, 8) + ":" + strMAC0.substring(8, 10) + ":" + strMAC0.substring(10);
                mac0Information = strMAC0.toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.log("[QNAP]---videoStation is null, should videoStation login.");
        }
        DebugLog.log("[QNAP]---VideoStationAPI getNASMac0Info() mac0=" + mac0Information);
        return mac0Information;
    }

    /**
     * True when the last accepted session's host is the loopback tunnel. False when no login or
     * verify has succeeded yet, on any instance, since mSession is static.
     */
    public boolean isCloudlinkConnection() {
        if (mSession != null) {
            if (mSession.getServerHost().equals(TUTK_TUNNEL_HOST)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean isSSLConnection() {
        if (mSession != null) {
            if (mSession.getSSL().equals("https://")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Queries the status of QPKG type 0 through the current mHttpSystem. Returns null on any
     * failure, including a null handle, since the call sits inside the try.
     */
    public SYSAppCenterQPKGEntry getQpkgStatus(QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI getQpkgStatus()");
        SYSAppCenterQPKGEntry appEntryStatus = null;
        try {
            SYSAppCenterQPKGEntry mAppEntry = new SYSAppCenterQPKGEntry();
            mAppEntry.setQpkgType(0);
            appEntryStatus = mHttpSystem.getQPKGStatus(mAppEntry, control);
        } catch (Exception e) {
            appEntryStatus = null;
            DebugLog.logE(e.toString());
        }

        return appEntryStatus;
    }

    /**
     * Returns the count itself on success. A null or empty title counts all collections of the
     * type; otherwise the search count for the title is used. No video station returns 0 and a
     * failed call returns -1, so a count of 0 and a missing station look the same.
     */
    public int getCollectionCount(int albumType, String searchTitle, QtsHttpCancelController controller) {
        DebugLog.log("[QNAP]---getCollections()");
        this.mRet = 0;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                if(searchTitle == null || searchTitle.equals("")) {
                    return videoStation.getCollectionCount(albumType, controller).getCollectionCount();
                }else {
                    return videoStation.getSearchCollectionCount(albumType, 1, searchTitle, controller).getCollectionCount();
                }

            } catch (Exception e) {
                DebugLog.logE(e.toString());
                this.mRet = -1;
            }
        }
        return this.mRet;
    }

    /**
     * The video-station helpers from here on share one pattern. Each acquires the session for
     * mServer, takes its QVIDEO_SDK object and makes one SDK call. It returns true only when the
     * call did not throw, and false without any request when the session has no video station.
     */
    public boolean removeCollection(String collectionId, QtsHttpCancelController controller) {
        DebugLog.log("[QNAP]---VideoStationAPI removeCollection()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.removeCollection(collectionId, controller);
                bSuccess = true;
            } catch (Exception e) {
                DebugLog.logE(e.toString());
            }
        }
        return bSuccess;
    }

    /**
     * Sets displayName as the title of the given entry in one SDK call.
     */
    public boolean setFileTitle(VSMediaEntry VSMediaEntry, String displayName, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI setFileTitle()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.setTitle(VSMediaEntry, displayName, control);
                bSuccess = true;
            } catch (Exception e) {
                DebugLog.logE(e.toString());
            }
        }
        return bSuccess;
    }

    /**
     * Changes the classification of newFile to newMediaType in one SDK call.
     */
    public boolean setFileMediaType(VSMediaEntry newFile, int newMediaType, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI setFileMediaType()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.setClassification(newFile, newMediaType, control);
                bSuccess = true;
            } catch (Exception e) {
                DebugLog.logE(e.toString());
            }
        }
        return bSuccess;
    }

    /**
     * The SDK takes the entry first and the rating second, the reverse of this method's
     * parameters.
     */
    public boolean setRating(String rating, VSMediaEntry newFile, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI setRating()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.setRating(newFile, rating, control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Sets newLabel as the color label of newFile; the SDK takes the entry before the label.
     */
    public boolean setColorLabel(int newLabel, VSMediaEntry newFile, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI setColorLabel()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.setColorLabel(newFile, newLabel, control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Sends strKeyword as the keyword of newFile in one setKeyword call.
     */
    public boolean setFileKeyword(VSMediaEntry newFile, String strKeyword, int setType, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI setFileKeyword()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.setKeyword(newFile, strKeyword, control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Sends strComment as the comment of newFile in one setComment call.
     */
    public boolean setFileComment(VSMediaEntry newFile, String strComment, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI setFileComment()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.setComment(newFile, strComment, control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Empties the video station's trash in one call. True means only that the call did not throw.
     */
    public boolean cleanTrashCan(QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI cleanTrashCan()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.cleanTrashCan(control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Sends collectionSetting for the collection with collectionId through
     * upgradeCollectionSetting.
     */
    public boolean upgradeCollectionSettings(String collectionId, VSCollectionConfig collectionSetting, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI upgradeCollectionSettings()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.upgradeCollectionSetting(collectionId, collectionSetting, control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Queues a transcode of file, passing transCodeHD and transCodeBit to addVideoTranscode in
     * that order.
     */
    public boolean videoTransCode(int transCodeHD, int transCodeBit, VSMediaEntry file, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI videoTransCode()");
        boolean bSuccess = false;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                videoStation.addVideoTranscode(file, transCodeHD, transCodeBit, control);
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Returns the server's start time for seekTime within file. -1 means there is no video station
     * or the call failed.
     */
    public long getSeekStartTime(long seekTime, VSMediaEntry file, QtsHttpCancelController control) {
        DebugLog.log("[QNAP]---VideoStationAPI getSeekStartTime()");
        long startTime = -1;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                startTime = videoStation.getSeekStartTime(file, seekTime, control);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return startTime;
    }

    /**
     * Looks up one entry through a request entry that carries only the media ID. Returns null when
     * there is no video station or the lookup fails.
     */
    public VSMediaEntry getVideoInfo(String mediaId, QtsHttpCancelController controller) {
        DebugLog.log("[QNAP]---VideoStationAPI getVideoInfo()");
        VideoStation videoStation = null;
        VSMediaEntry videoInfo = null;
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        if (videoStation != null) {
            try {
                VSMediaEntry request = new VSMediaEntry();
                request.setMediaId(mediaId);
                videoInfo = videoStation.getMediaInfo(request, controller);
            } catch (Exception e) {
                DebugLog.logE(e.toString());
            }
        }
        return videoInfo;
    }

    /**
     * Converts the SDK's DMC device list into QCL_RenderDeviceInfo items; inactive devices carry
     * no player status. A failure part-way keeps the items converted so far. With no video station
     * the list is empty.
     */
    public ArrayList<QCL_RenderDeviceInfo> getDmcRenderList(QtsHttpCancelController controller) {
        DebugLog.log("[QNAP]---getDmcRenderlist() mServer:" + mServer.getHost());
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
        VideoStation videoStation = (VideoStation) session.getExtraInfo(QVIDEO_SDK);
        ArrayList<QCL_RenderDeviceInfo> renderList = new ArrayList<QCL_RenderDeviceInfo>();
        if (videoStation != null) {
            try {
                ArrayList<VSDMCEntry> renderListSDK = videoStation.getDMCRemoteDeviceList(controller);
                for (int i = 0; i < renderListSDK.size(); i++) {
                    QCL_RenderDeviceInfo renderDevice = new QCL_RenderDeviceInfo();
                    renderDevice.setDeviceID(renderListSDK.get(i).getDeviceID());
                    renderDevice.setDeviceName(renderListSDK.get(i).getDeviceName());
                    renderDevice.setDeviceType(renderListSDK.get(i).getDeviceType());
                    renderDevice.setIp(renderListSDK.get(i).getIp());
                    renderDevice.setMac(renderListSDK.get(i).getMac());
                    renderDevice.setMaxVolume(renderListSDK.get(i).getMaxVolume());
                    renderDevice.setActive(renderListSDK.get(i).isActive() ? "true": "false");
                    if(renderListSDK.get(i).isActive()){
                        // A new status is created when the device has none; its status field is
                        // then always set to "0" before the entry's fields are copied.
                        QCL_DmcPlayerStatus status = renderDevice.getDmcPlayerStatus();
                        if(status == null){
                            status = new QCL_DmcPlayerStatus();
                        }
                        VSDMCPlayerStatusEntry entry = renderListSDK.get(i).getPlayerStatusEntry();
                        status.setStatus("0");
                        status.setAppType(entry.getAppType());
                        status.setCurrTime(entry.getCurrentTime());
                        status.setCurrTrack(entry.getCurrTrack());
                        status.setDeviceName(entry.getDeviceName());
                        if(entry.isMute()){
                            status.setMute("on");
                        }else{
                            status.setMute("off");
                        }
                        // Player state 0, 1 and 2 become "play", "stop" and "pause"; any other
                        // value leaves the state unset. Play mode 0 and 1 below become "normal"
                        // and "repeat" in the same way.
                        switch(entry.getPlayerState()){
                            case 0:
                                status.setPlayerState("play");
                                break;
                            case 2:
                                status.setPlayerState("pause");
                                break;
                            case 1:
                                status.setPlayerState("stop");
                                break;

                        }
                        status.setPlayerType(entry.getPlayerType());
                        status.setPlayListOwner(entry.getPlaylistOwner());
                        status.setPlayListTag(entry.getPlaylistTag());
                        status.setPlaylistTitle(entry.getPlaylistTitle());
                        switch(entry.getPlayMode()){
                            case 0:
                                status.setPlayMode("normal");
                                break;
                            case 1:
                                status.setPlayMode("repeat");
                                break;

                        }
                        status.setTotalTime(entry.getTotalTime());
                        status.setTotalTracks(entry.getTotalTracks());
                        status.setTrackContent(entry.getTrackContent());
                        status.setTrackContentType(entry.getTrackContentType());
                        status.setTrackType(entry.getTrackType());
                        status.setVolume(entry.getVolume());
                        renderDevice.setDmcPlayerStatus(status);
                    }
                    renderList.add(renderDevice);
                }
                DebugLog.log("[QNAP]---getDmcRenderlist() renderList size:" + renderList.size());
            } catch (Exception e) {
                DebugLog.logE(e.toString());
            }
        }

        return renderList;
    }

    /**
     * Replaces the stored system info that getAppVersion and checkAppVersion read.
     */
    public void updateLoginResultInfo(SYSSystemInfo info) {
        mVideoLoginInfo = info;
    }

    /**
     * Empty until a login has read system info or updateLoginResultInfo has supplied it.
     */
    public String getAppVersion() {
        String appVersion = "";
        if (mVideoLoginInfo != null) {
            appVersion = mVideoLoginInfo.getAppVersion();
        }
        return appVersion;
    }

    /**
     * Returns QCL_FirmwareParserUtil.compareAPPversion of minVersion against the app version from
     * the last system info. Returns -2 when there is no info or the version is null or empty, so
     * callers must tell -2 apart from a real comparison result.
     */
    public int checkAppVersion(String minVersion) {
        if (mVideoLoginInfo != null) {
            String currentAppVersion = mVideoLoginInfo.getAppVersion();
            if (currentAppVersion != null && !currentAppVersion.equals("")) {
                return QCL_FirmwareParserUtil.compareAPPversion(minVersion, currentAppVersion);
            }
        }
        return -2;
    }

    @Override
    public boolean verify(QCL_Session session, QBW_CommandResultController resultController) {
        DebugLog.log("[QNAP]---verify()");
        boolean bSuccess = false;
        String status = "0";
        String response = "";
        String url = "";
        try {
            // The scheme follows the session's SSL value. Host, port and sid are then joined in
            // the form host:port/cgi-bin/authLogin.cgi?sid=value.
            if (session.getSSL().equals("https://")) {
                url = "https://";
            } else {
                url = "http://";
            }
            url += String.format("%s:%s/cgi-bin/authLogin.cgi?sid=%s", session.getServerHost(),
                    session.getPortInt(), session.getSid());

            DebugLog.log("[QNAP]---verify mServer getEnableQsync:" + session.getServer().isQsyncFolderEnable());
            // The log shows the URL only up to "sid=" followed by asterisks, so the session id
            // itself never reaches the log.
            DebugLog.log("[QNAP]---destUrl: " + url.substring(0, url.lastIndexOf("sid=") + 4) + "***");
            response = ListController.getRequest(url, session, resultController);
            DebugLog.log("[QNAP]---verify response: " + response);
            if (response != null && response.length() > 0) {
                QCL_CommonFunctions common = new QCL_CommonFunctions(response);
                status = common.getTagValue("status");
                DebugLog.log("[QNAP]---VideoStationAPI verify status:" + status);
                if (Integer.parseInt(status) == 0) {
                    session.setVerifiedPeriod(SystemClock.uptimeMillis());

                    if (resultController != null) {
                        resultController.setErrorCode(0);
                    }
                    bSuccess = true;
                    mSession = session;
                } else {
                    DebugLog.log("[QNAP]---VideoStationAPI verify false, start to login() again");
                    bSuccess = false;
                    if (resultController != null) {

                        resultController.setErrorCode(3);
                    }
                }
            } else {
                if (resultController != null) {

                    resultController.setErrorCode(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resultController != null) {

                resultController.setErrorCode(2);
            }
        }
        return bSuccess;
    }
    @Override
    public QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController resultController, int twoSetpVerifyType){
        QCL_Session session = new QCL_Session();
        QCL_Server server = authInfo.getServer();
        VlinkController1_1 VlinkController = authInfo.getVlinkController();
        boolean bCheckMAC0Success = false;
        String connectAddr = resultController.getLastConnectionIP();
        String userInputExternalPort = resultController.getLastConnectionPort();

        try {
            // The stored route may still be a cloud-link placeholder, so it is mapped to the
            // loopback tunnel the same way login does.
            if( connectAddr.equalsIgnoreCase("myQNAPcloud Link") ||  connectAddr.equalsIgnoreCase("myQNAPcloudLinkretry")){
                connectAddr = TUTK_TUNNEL_HOST;
            }

            boolean isNotSupportSoftwareCtrl = false;
            if (server.getFWversion().equals("")) {
                isNotSupportSoftwareCtrl = true;
            }


            if (!connectAddr.equals("")) {

                    QtsHttpServerInfo loginInfo = new QtsHttpServerInfo(
                            QCL_BoxServerUtil.transferHostNameToIP(connectAddr),
                            server.getUsername(),
                            server.getPassword(),
                            server.isSSL(),
                            "",
                            server.getUniqueID(),
                            server.isSslCertificatePass());
                    // The remember flag follows the server setting, but no stored qtoken is
                    // attached, so this login always needs the credentials or verify string.
                    loginInfo.setRemember(server.getDoRememberPassword().equals("1"));
                    mHttpServer = new QtsHttpServer(loginInfo, mContext);
                    // Only the system port of the scheme in use is set from the stored port; a
                    // non-numeric port throws and the method returns an empty session.
                    if(server.isSSL()) {
                        mHttpServer.setSystemSSLPortNum(Integer.valueOf(userInputExternalPort));
                    }else{
                        mHttpServer.setSystemPortNum(Integer.valueOf(userInputExternalPort));
                    }

                    String customizeXForwardForHeader = "";
                    if(connectAddr.equalsIgnoreCase(TUTK_TUNNEL_HOST) && VlinkController != null && VlinkController.getCloudDeviceConnectionInfo()!= null  ) {
                        customizeXForwardForHeader = VlinkController.getCloudDeviceConnectionInfo().getClientPublicIp();
                    }
                    mHttpServer.setXForwardIp(customizeXForwardForHeader);

                    // ANSWER and CODE take the verify string from resultController and log in with
                    // loginBy2Step. NORMAL sets no string and uses the ordinary login.
                    if(twoSetpVerifyType == QtsSystemAPI.TWO_STEP_VERIFY_BY_ANSWER){
                        mHttpServer.set2StepVerifyString(QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_ANSWER, resultController.getSecurityAnswer());
                    }else if(twoSetpVerifyType == QtsSystemAPI.TWO_STEP_VERIFY_BY_CODE){
                        mHttpServer.set2StepVerifyString(QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_CODE, resultController.getSecurityCode());
                    }

                    try {
                        if(server != null) {
                            mHttpServer.setQCLServer(server);
                        }

                        if(twoSetpVerifyType  == QtsSystemAPI.TWO_STEP_VERIFY_BY_NORMAL){
                            mHttpServer.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
                        }else {
                            mHttpServer.loginBy2Step(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM, new QtsHttpCancelController());
                        }
                        mHttpSystem = (QtsHttpSystem) mHttpServer.openSystem();
                        // The qtoken and remaining emergency attempts come from the opened system.
                        // They are copied into the controller along with the handle, which the
                        // station-install methods read.
                        String qtoken = mHttpSystem.getQtoken();
                        resultController.setEmergencyTryCount(mHttpSystem.getEmergencyTryCount());
                        resultController.setEmergencyTryLimit(mHttpSystem.getEmergencyTryLimit());
                        resultController.setQdkSystem(mHttpSystem);
                        // Firmware older than 4.1.0 is refused with code 11. The session passed to
                        // logout and returned is still the empty one, since it is built only after
                        // this check.
                        if (!QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mHttpSystem.getSystemInfo().getFirmwareVersion())) {
                            logout(session, resultController);
                            if (resultController != null) {
                                resultController.setErrorCode(11);
                            }
                            DebugLog.log("====Login fail LOGIN_Qvideo_FW_LIMIT===");
                            return session;
                        }

                        String ip = QCL_NetworkCheck.getIPAddress(true);
                        if (ip.equals("")) {
                            ip = QCL_NetworkCheck.getIPAddress(false);
                        }
                        session = new QCL_Session(server.getName(), connectAddr, server.getUsername(),
                                server.getPassword(), mHttpSystem.getIsAdmin().equals("1"), mHttpSystem.getSid(), userInputExternalPort, server.getSSL(), mHttpSystem.getSystemInfo().getFirmwareVersion(), ip);
                        session.setConnectiveType(QCL_NetworkCheck.getConnectiveType());

                        // A device model name starting with "tgb", in any case, sets both
                        // setIsToGoBox and setIsQGenie to true; every other name sets both to
                        // false.
                        if(mHttpSystem.getSystemInfo().getDeviceModelName() != null && mHttpSystem.getSystemInfo().getDeviceModelName().toLowerCase().startsWith("tgb")){
                            session.setIsToGoBox(true);
                            server.setIsQGenie(true);
                        }else{
                            session.setIsToGoBox(false);
                            server.setIsQGenie(false);
                        }

                        session.setVerifiedPeriod(SystemClock.uptimeMillis());

                        // The login method is 0 here even for tunnelled connections, and the MAC0
                        // lookup below also passes 0.
                        session.setLoginMethod(0);
                        if(VlinkController != null && VlinkController.getCloudDeviceConnectionInfo()!= null){
                            session.setVlinkId(VlinkController.getCloudDeviceConnectionInfo().getVlinkId());
                        }else{
                            session.setVlinkId(server.getVlinkId());
                        }

                        String strNewMAC0BeforeLogin = "";
                        strNewMAC0BeforeLogin = ListController.getMAC0BeforeLogin(server,QCL_BoxServerUtil.transferHostNameToIP(connectAddr), 0, userInputExternalPort, resultController);
                        // true only when the MAC0 matches the stored one
                        boolean bSameNas = false;
                        // An empty fetch passes. A server with no stored MAC0 adopts the new one
                        // and passes without being marked as the same device. A matching MAC0
                        // passes and marks it, and a different one fails. Example: stored "" with
                        // fetched "001122AABBCC" passes with bSameNas false.
                        if (!strNewMAC0BeforeLogin.equals("")){
                            if (server.getMAC0().equals("")) {
                                server.setMAC0(strNewMAC0BeforeLogin);
                                bCheckMAC0Success = true;
                            } else if (strNewMAC0BeforeLogin.equalsIgnoreCase(server.getMAC0())) {
                                bCheckMAC0Success = true;
                                bSameNas = true;
                            }
                        }else {
                            bCheckMAC0Success = true;
                        }

                        if(bCheckMAC0Success) {
                            DebugLog.log("====Login success  (bCheckMAC0Success == true)==");
                            server.setLastConnectAddr(connectAddr);
                            server.setLastConnectType(resultController.getLastConnectIPType());
                            server.setLastConnectPort(userInputExternalPort);
                            server.cleanLoginRelatedList();
                            server.setFWversoin(mHttpSystem.getSystemInfo().getFirmwareVersion());
                            server.setModelName(mHttpSystem.getSystemInfo().getModelName());
                            server.setInternalModelName(mHttpSystem.getSystemInfo().getInternalModelName());
                            server.setDisplayModelName(mHttpSystem.getSystemInfo().getDisplayModelName());
                            DebugLog.log("qtoken received: " + (qtoken != null && qtoken.length() > 0));
                            // With remembering on, a received qtoken replaces the stored one and
                            // an absent one keeps the old value. With remembering off, the stored
                            // token is cleared.
                            if (server.getDoRememberPassword().equals("1")) {
                                if(qtoken != null && qtoken.length() > 0) {
                                    server.setQtoken(qtoken);
                                }
                            } else {
                                server.setQtoken("");
                            }
                            if (session.getSSL().equals("https://")) {
                                server.setHasSSLLoginPass(true);
                            }

                            // As in login, the loopback tunnel counts as confirmed even when MAC0
                            // did not match a stored value.
                            boolean bSameNasConfirmSuccess = bSameNas;
                            if(connectAddr.equalsIgnoreCase("127.0.0.1")){
                                bSameNasConfirmSuccess = true;
                            }

                            server.setSameNasConfirmSuccess(bSameNasConfirmSuccess);
                            // Cloud ports are copied only when positive, so a zero from the
                            // connection info leaves the server's earlier port in place.
                            if(VlinkController != null && VlinkController.getCloudDeviceConnectionInfo() != null) {
                                if (VlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
                                    server.setInternalHttpPort(VlinkController.getCloudDeviceConnectionInfo().getInternalPort());
                                }
                                if (VlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
                                    server.setInternalHttpsPort(VlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
                                }
                            }
                            if(VlinkController != null && VlinkController.getCloudDeviceConnectionInfo() != null) {
                                if (VlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
                                    server.setExternalHttpPort(VlinkController.getCloudDeviceConnectionInfo().getExternalPort());
                                }
                                if (VlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
                                    server.setExternalHttpsPort(VlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
                                }

                            }


                            if (server.getInternalHttpPort() > 0) {
                                server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
                            } else {
                                if (server.getSSL().equals("0")) {
                                    if (connectAddr.equals("127.0.0.1")) {
                                        server.setSystemPort(SSLOFF_NUMBER);
                                    } else {
                                        server.setSystemPort(userInputExternalPort);
                                    }
                                }
                            }
                            if (server.getInternalHttpsPort() > 0) {
                                server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
                            } else {
                                if (server.getSSL().equals("1")) {
                                    if (connectAddr.equals("127.0.0.1")) {
                                        server.setSystemSSLPort(SSLON_NUMBER);
                                    } else {
                                        server.setSystemSSLPort(userInputExternalPort);
                                    }
                                }
                            }
                            server.setPort(userInputExternalPort);
                            if (server.getSSL().equals("1"))
                                CertificateHelper.addWhiteList(server.getUniqueID());
                            session.setServer(server);



                            if (resultController != null) {
                                if (resultController.isCancelled()) {
                                    return session;
                                }

                                if (mHttpSystem != null) {
                                    String isAdmin = mHttpSystem.getIsAdmin();
                                    DebugLog.log("[QNAP]---====Login Failed isAdmin:" + isAdmin);
                                    mControl.setObject(mCommandResultController);
                                }
                            }


                            DebugLog.log("====Login SUCCESS===");
                            return session;
                        }else{
                            // MAC0 mismatch: logout runs and code 12 is set. With no break flag
                            // and no new IP pending, continue-login is set. In both cases the
                            // session built above is returned, so callers must check the code.
                            logout(session,resultController);
                            resultController.setErrorCode(12);
                            DebugLog.log("====Login fail:MAC0 error===");
                            if(!resultController.getBreakFlag() && resultController.getNewIP().equals("")){
                                resultController.setContinueLogin(true);
                                return session;
                            }
                        }
                    } catch(QtsHttpAuthorizationFailedException e){
                        resultController.setErrorCode(49);
                        resultController.setLostPhone(e.getLostPhone());
                        resultController.setEmergencyTryCount(Integer.toString(e.getEmergencyTryCount()));
                        resultController.setEmergencyTryLimit(Integer.toString(e.getEmergencyTryLimit()));
                    } catch (QtsHttpNotAuthorizedException e){
                        if(resultController != null){
                            resultController.setEmergencyTryCount(Integer.toString(e.getEmergencyTryCount()));
                            resultController.setEmergencyTryLimit(Integer.toString(e.getEmergencyTryLimit()));
                            if(isNotSupportSoftwareCtrl) {
                                resultController.setErrorCode(2);
                                DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
                            }else{
                                resultController.setErrorCode(2);
                                DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
                            }
                        }
                        return session;
                    } catch(Exception e2) {
                        e2.printStackTrace();
                        return session;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    @Override
    public int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController resultController){
        int iRet = 0;
        String connectAddr = resultController.getLastConnectionIP();
        String userInputExternalPort = resultController.getLastConnectionPort();
        VlinkController1_1 VlinkController = resultController.getVlinkController();
        try{
            QtsHttpServerInfo loginInfo = new QtsHttpServerInfo(
                    QCL_BoxServerUtil.transferHostNameToIP(connectAddr),
                    server.getUsername(),
                    server.getPassword(),
                    server.isSSL(),
                    "",
                    server.getUniqueID(),
                    server.isSslCertificatePass());
            mHttpServer = new QtsHttpServer(loginInfo, mContext);
            if(server.isSSL()) {
                mHttpServer.setSystemSSLPortNum(Integer.valueOf(userInputExternalPort));
            }else{
                mHttpServer.setSystemPortNum(Integer.valueOf(userInputExternalPort));
            }
            String customizeXForwardForHeader = "";
            if(connectAddr.equalsIgnoreCase(TUTK_TUNNEL_HOST) && VlinkController != null && VlinkController.getCloudDeviceConnectionInfo()!= null) {
                customizeXForwardForHeader = VlinkController.getCloudDeviceConnectionInfo().getClientPublicIp();
            }
            mHttpServer.setXForwardIp(customizeXForwardForHeader);
            mHttpServer.send2StepEmergencyMail(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM,new QtsHttpCancelController());
            iRet = 1;
        } catch(QtsHttp2StepMailFailedToSendException e){
            DebugLog.log(e);
            e.printStackTrace();
        } catch(QtsHttp2StepMailFailedServiceDisabledException e2){
            iRet = -1;
            DebugLog.log(e2);
            e2.printStackTrace();
        } catch (Exception e) {
            DebugLog.log(e);
            e.printStackTrace();
        }

        try{
            mHttpSystem = (QtsHttpSystem) mHttpServer.openSystem();
            if(mHttpSystem != null) {
                resultController.setEmergencyTryCount(mHttpSystem.getEmergencyTryCount());
                resultController.setEmergencyTryLimit(mHttpSystem.getEmergencyTryLimit());
            }
        }catch(Exception e){
            DebugLog.log(e);
            e.printStackTrace();
        }
        return iRet;
    }

    @Override
    public String getSecurityQuestion(QCL_Server server, QBW_CommandResultController resultController){
        String strSecurityQuestion = "";
        if(server == null){
            return strSecurityQuestion;
        }

        String connectAddr = resultController.getLastConnectionIP();
        String userInputExternalPort = resultController.getLastConnectionPort();
        try{
            QtsHttpServerInfo loginInfo = new QtsHttpServerInfo(
                    QCL_BoxServerUtil.transferHostNameToIP(connectAddr),
                    server.getUsername(),
                    server.getPassword(),
                    server.isSSL(),
                    "",
                    server.getUniqueID(),
                    server.isSslCertificatePass());
            mHttpServer = new QtsHttpServer(loginInfo, mContext);
            if(server.isSSL()) {
                mHttpServer.setSystemSSLPortNum(Integer.valueOf(userInputExternalPort));
            }else{
                mHttpServer.setSystemPortNum(Integer.valueOf(userInputExternalPort));
            }

            strSecurityQuestion = mHttpServer.get2StepSecurityQuestion(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM,new QtsHttpCancelController(), securityQuestionLanguageMapping());
        }catch(Exception e){
            DebugLog.log(e);
            e.printStackTrace();
        }
        return strSecurityQuestion;
    }

    /**
     * Maps the default locale's language, and for Chinese also the country, to the three-letter
     * code the security-question request takes. Unlisted languages and any exception give "ENG".
     * Example: zh with country TW gives "TCH", zh with any other country gives "SCH", and de gives
     * "GER".
     */
    private String securityQuestionLanguageMapping() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();//ex: en
            DebugLog.log("language = " + language);
            String country = Locale.getDefault().getCountry();
            DebugLog.log("country is " + country);

            if(language.equals("zh")){
                if(country.equalsIgnoreCase("TW")){
                    return "TCH";
                }else {
                    return "SCH";
                }
            }else if(language.equalsIgnoreCase("ja")){
                return "JPN";
            }else if(language.equalsIgnoreCase("ro")){
                return "ROM";
            }else if(language.equalsIgnoreCase("el")){
                return "GRK";
            }else if(language.equalsIgnoreCase("de")){
                return "GER";
            }else if(language.equalsIgnoreCase("es")){
                return "SPA";
            }else if(language.equalsIgnoreCase("pl")){
                return "POL";
            }else if(language.equalsIgnoreCase("nl")){
                return "DUT";
            }else if(language.equalsIgnoreCase("cs")){
                return "CZE";
            }else if(language.equalsIgnoreCase("it")){
                return "ITA";
            }else if(language.equalsIgnoreCase("pt")){
                return "POR";
            }else if(language.equalsIgnoreCase("hu")){
                return "HUN";
            }else if(language.equalsIgnoreCase("fi")){
                return "FIN";
            }else if(language.equalsIgnoreCase("fr")){
                return "FRE";
            }else if(language.equalsIgnoreCase("ko")){
                return "KOR";
            }else if(language.equalsIgnoreCase("th")){
                return "THA";
            }else if(language.equalsIgnoreCase("ru")){
                return "RUS";
            }else if(language.equalsIgnoreCase("da")){
                return "DAN";
            }else if(language.equalsIgnoreCase("nb")){
                return "NOR";
            }else if(language.equalsIgnoreCase("tr")){
                return "TUR";
            }else if(language.equalsIgnoreCase("sv")){
                return "SWE";
            }else if(language.equalsIgnoreCase("es")){
                return "ESM";
            }else if(language.equalsIgnoreCase("en")){
                return "ENG";
            }else{
                return "ENG";
            }

        }catch (Exception e){
            DebugLog.log("e = "+e);
        }
        return "ENG";
    }

    @Override
    public int getStationInstallStatus(QBW_CommandResultController resultController) {
        DebugLog.log("[QNAP]---video station getStationInstallStatus()");
        int installStatus = -1;
        mHttpSystem = (QtsHttpSystem) resultController.getQdkSystem();
        if (mHttpSystem != null) {
            try {
                SYSAppCenterQPKGEntry mEntry = new SYSAppCenterQPKGEntry();
                mEntry.setQpkgType(0);
                mEntry = mHttpSystem.getQPKGStatus(mEntry, mControl);
                if (mEntry != null) {
                    try {
                        if (QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                            SYSAppCenterQPKGEntry mResultEntry = mHttpSystem.getQPKGStatus(mEntry, mControl);
                            DebugLog.log("[QNAP]---video station getStationInstallStatus() status: " + mResultEntry.getQpkgStatus());
                            installStatus = mResultEntry.getQpkgStatus();
                        } else {
                            resultController.setErrorCode(104);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (resultController != null)
                    resultController.setErrorCode(82);
            }
        } else {
            if (resultController != null)
                resultController.setErrorCode(82);
        }
        return installStatus;
    }

    @Override
    public boolean isInstallStationVolumeSelectable(QBW_CommandResultController resultController) {
        DebugLog.log("[QNAP]---video station getVolumeForInstallStation()");
        if(mHttpSystem != null && mHttpSystem.getSystemInfo().isHAL()) {
            try {
                boolean selectable = false;
                ArrayList<SYSAvailableAppEntry> ary = mHttpSystem.getAvailableAppsList(mControl);
                for(int i=0; i<ary.size(); i++){
                    if(ary.get(i).getQpkgName().equalsIgnoreCase("VideoStationPro")){
                        if(ary.get(i).getInstallToVolumeSelectable() == 1 || ary.get(i).getInstallToVolumeSelectable() == 3){
                            break;
                        }else{
                            return false;
                        }
                    }

                }
                ArrayList<SYSVolumeInfo> volumeInfo = mHttpSystem.getVolumeInfo(mControl);
                int volumeAvailableCount = 0;
                if (volumeInfo != null && volumeInfo.size() > 1) {
                    for (int i = 0; i < volumeInfo.size(); i++) {
                        if (volumeInfo.get(i).getVolumeStatus() >= 0) {
                            QCL_VolumeInfo newEntry = new QCL_VolumeInfo();
                            newEntry.setVolumeLabel(volumeInfo.get(i).getVolumeLabel());
                            newEntry.setVolumeNumber(volumeInfo.get(i).getVolumeNumber());
                            resultController.setVolumeInfoArrayList(newEntry);
                            volumeAvailableCount++;
                        }
                    }
                }
                if(volumeAvailableCount > 1){
                    selectable = true;
                }
                return selectable;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public boolean installStation(Object obj, String streamPath, QBW_CommandResultController resultController) {
        DebugLog.log("[QNAP]---video station installStation()");
        boolean bSuccess = false;
        long time = System.currentTimeMillis();
        mHttpSystem = (QtsHttpSystem) resultController.getQdkSystem();
        if (mHttpSystem != null) {
            try {
                SYSAppCenterQPKGEntry mEntry = new SYSAppCenterQPKGEntry();
                mEntry.setQpkgType(0);

                mEntry = mHttpSystem.getQPKGStatus(mEntry, mControl);
                boolean mResult = mHttpSystem.installQPKG(mEntry, streamPath, mControl);

                if (mResult) {

                    // poll the install status, status 4 means installed
                    for(int i=0;i<20; i++){
                        try {
                            if (QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                                SYSAppCenterQPKGEntry mResultEntry = mHttpSystem.getQPKGStatus(mEntry, mControl);
                                DebugLog.log("[QNAP]---video station installStation() status: " + mResultEntry.getQpkgStatus());
                                if(mResultEntry.getQpkgStatus() == 4){
                                    bSuccess = true;
                                    break;
                                }
                                Thread.sleep(3000);//wait 3 seconds
                            } else {
                                resultController.setErrorCode(104);
                                break;
                            }
                        } catch (Exception e) {
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (resultController != null)
                    resultController.setErrorCode(82);
            }
        } else {
            if (resultController != null)
                resultController.setErrorCode(82);
        }
        time = System.currentTimeMillis() - time;
        DebugLog.log("[QNAP]---videoStationInstall() time: " + time + "ms ,result: " + bSuccess);
        return bSuccess;
    }

    @Override
    public boolean enableStation(Object obj, QBW_CommandResultController resultController) {
        DebugLog.log("[QNAP]---video station enableStation()");
        boolean bSuccess = false;
        long time = System.currentTimeMillis();
        mHttpSystem = (QtsHttpSystem) resultController.getQdkSystem();
        if (mHttpSystem != null) {
            try {
                SYSAppCenterQPKGEntry mEntry = new SYSAppCenterQPKGEntry();
                mEntry.setQpkgType(0);
                bSuccess = mHttpSystem.enableQPKG(mEntry, mControl);
            } catch (Exception e) {
                e.printStackTrace();
                if (resultController != null)
                    resultController.setErrorCode(82);
            }
        } else {
            if (resultController != null)
                resultController.setErrorCode(82);
        }
        time = System.currentTimeMillis() - time;
        DebugLog.log("[QNAP]---videoStationEnable() time: " + time + "ms ,result: " + bSuccess);
        return bSuccess;
    }

    @Override
    public boolean enableWebServer(Object object, QBW_CommandResultController resultController){
        DebugLog.log("[QNAP]---enableWebService()");
        return false;
    }
    @Override
    public int getQsyncSid(QCL_Session session, QBW_CommandResultController resultController) {

        return 0;
    }

    @Override
    public boolean logout(QCL_Session session, QBW_CommandResultController resultController) {
        return  false;
    }

    @Override
    public boolean qsyncLogout(QCL_Session session, QBW_CommandResultController resultController) {

        return false;
    }

    @Override
    public boolean validateStationStatus(QCL_Session session, QBW_CommandResultController resultController) {
        return true;
    }


}
