package com.lanmetro.base.wrapper.loginmanager;
import android.content.Context;
import android.view.View;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_LoginUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

public class QBW_NASLoginHandler {

    private View mView = null;
    private Context mContext = null;
    private Thread mLoginThread = null;
    private QCL_Server mSelServer = null;
    private QCL_Session mNewSession = null;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();

    private String mNewIP = "";
    private String hostFullName = "";
    private int mLaunchFrom = 1;

    private boolean mIsUserNamePasswordError = false;
    private boolean mLoginTryTutkOnly = false;
    public static boolean isNASApplicationWorking = true;

    private long mStartTime = 0;
    private long mEndTime = 0;

    /**
     * Starts an asynchronous login to server and reports the outcome through listener, either as
     * loginFinished (50 on success, 51 on failure) or as one of the dialogs. A null server does
     * nothing. Each call cancels any login still running, so only the newest attempt should
     * report. Any exception, in setup or in the worker thread, is only printed.
     */
    private void NASLogin(final LoginServerStatusListener listener, final QCL_Server server, QCL_IPInfoItem connectAddr) {
        if (server != null) {
            try {
                mStartTime = System.currentTimeMillis();

                String redirectIp = "";
                String redirectPort = "";

                // Message 1 goes out before any work starts. Message 2 is sent later, only when
                // the attempt was not cancelled.
                progressDialogHandler.sendEmptyMessage(1);
                // Cancel the previous controller before it is replaced. The old worker thread
                // still holds that controller and checks isCancelled(), so it returns quietly
                // instead of showing a dialog for a stale attempt.
                mCommandResultController.cancel(); //stop current login process if it exists
                if(mLoginThread != null){
                    mLoginThread.interrupt();
                    mLoginThread = null;
                }
                mNewSession = new QCL_Session();
                // The redirect address and port have to be read from the previous controller here,
                // because it is discarded a few lines below. They carry over only for SSL servers
                // ("1") using auto port. Otherwise the new controller gets empty strings.
                if (mCommandResultController.getRedirectIpAddress() != null && mCommandResultController.getRedirectPort() != null
                        && server.getSSL().equals("1") && server.isUseAutoPort()) {
                    redirectIp = mCommandResultController.getRedirectIpAddress();
                    redirectPort = mCommandResultController.getRedirectPort();
                }

                // Each attempt gets a fresh controller and listener, so error codes and flags from
                // an earlier attempt cannot leak into this one. The session manager is pointed at
                // the new listener.
                mCommandResultController = new QBW_CommandResultController();
                mNASLoginHandlerListener = new LoginServerStatusListener();
                QBW_SessionManager.getSingletonObject().setLoginStatusListener(mNASLoginHandlerListener);
                // The break flag mirrors mLoginTryTutkOnly. A set flag later stops the forced
                // re-acquire fallback.
                mCommandResultController.setBreakFlag(mLoginTryTutkOnly);
                mCommandResultController.resetCancel();
                mCommandResultController.resetVlinkErrorCode();
                mCommandResultController.setRedirectIpAddress(redirectIp);
                mCommandResultController.setRedirectPort(redirectPort);

                mSelServer = server;
                // The worker thread needs an effectively final copy of connectAddr. It is also
                // reused when this method calls itself again for code 144, and for the certificate
                // dialog.
                final QCL_IPInfoItem tempConnectAddr = connectAddr;
                String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(mSelServer);
                // A server with no qid but a vlink host name has its qid refreshed from the cloud
                // device list. This runs on the calling thread, before the login thread starts.
                if(server.getQid().isEmpty() && !vlinkHostName.isEmpty())
                {
                    updateServerQidInfoFromCloudDeviceList();
                }

                mLoginThread = new Thread(){
                    public void run(){
                        try {
                            // The thread keeps the controller that was current when it started. A
                            // later NASLogin call cancels exactly this object.
                            QBW_CommandResultController result = mCommandResultController;

                            // An explicit, non-empty address is tried first. Without one, the
                            // connect target is worked out from the server's stored addresses
                            // below.
                            if (tempConnectAddr != null && !tempConnectAddr.getAddress().isEmpty())
                            {
                                mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer, tempConnectAddr,result);
                                if (result.isCancelled()){
                                    return;
                                }
                                // For every listed error code, for a session that already has a
                                // sid, or when the break flag is set, the first result stands. In
                                // any other case the login is retried once with forced session
                                // verification and no fixed address. Adding a code to this list
                                // stops that retry for it.
                                if(result.getErrorCode()== 20  || result.getErrorCode() == 21 || result.getErrorCode()== 37  ||
                                        result.getErrorCode()== 98  ||  result.getErrorCode() == 32 ||  result.getErrorCode() == 33 ||
                                        result.getErrorCode() == 35 ||  result.getErrorCode() == 87 || result.getErrorCode() == 17 ||
                                        result.getErrorCode() == 18 || result.getErrorCode() == 36 || result.getErrorCode() == 97 ||
                                        result.getErrorCode() == 23 ||  result.getErrorCode() == 24 ||  result.getErrorCode() == 40 ||
                                        result.getErrorCode() == 41 || result.getErrorCode() == 103 ||  result.getErrorCode() == 49 ||
                                        result.getErrorCode() == 86 || result.getErrorCode() == 137 || result.getErrorCode() == 72
                                        || result.getErrorCode() == 84 || result.getErrorCode() == 85 || result.getErrorCode() == 43
                                        || result.getErrorCode() == 88 || result.getErrorCode() == 89 || result.getErrorCode() == 83
                                        || result.getErrorCode() == 82 || result.getErrorCode() == 81 || result.getErrorCode() == 99
                                        || result.getErrorCode() == 51 || result.getErrorCode() == 101 || result.getErrorCode() == 100
                                        || (mNewSession != null && mNewSession.getSid().length() > 0) || result.getBreakFlag())
                                {

                                }
                                else
                                {
                                    // This forced verify only happens on the retry path. The
                                    // acquireSession overload used here takes no address item.
                                    QBW_SessionManager.getSingletonObject().setForceSessionVerify(true);
                                    mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer,  result,true);
                                }
                            }
                            else
                            {
                                QCL_IPInfoItem connectItem = null;
                                hostFullName = QCL_QNAPCommonResource.getFullHostName(mSelServer);

                                // If the server knows any cloud name, LAN IP, external IP,
                                // mycloudnas or DDNS entry, the session manager is left to pick
                                // among them, with forced verification. Only a server with none of
                                // these gets a single connect item built from hostFullName.
                                if (QCL_QNAPCommonResource.checkHasQNAPcloudName(hostFullName)  || mSelServer.getLocalIP().size() > 0  ||
                                        !mSelServer.getExternalIP().equals("") || !mSelServer.getMycloudnas().equals("") || !mSelServer.getDDNS().equals("") )
                                {
                                    QBW_SessionManager.getSingletonObject().setForceSessionVerify(true);
                                    mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer,  result,true);
                                }
                                else
                                {
                                    // The host name is sorted as DDNS, then LAN IP, then anything
                                    // else. Without auto port, QCL_LoginUtil builds the item. With
                                    // auto port, an item is created directly with the server's
                                    // port and -1 as the third argument. The numeric arguments
                                    // differ per branch and are passed on as they stand.
                                    if(QCL_QNAPCommonResource.checkIsDDNS(hostFullName)) {
                                        if(!mSelServer.isUseAutoPort())
                                        {
                                            connectItem = QCL_LoginUtil.getConnetItem(mSelServer, hostFullName, hostFullName, true, 7, false);
                                        }
                                        else
                                        {
                                            connectItem = new QCL_IPInfoItem(hostFullName, mSelServer.getPort(), -1, 7, 2, true, false);
                                        }
                                    } else if(QCL_QNAPCommonResource.checkIsLanIP(hostFullName)) {
                                        if(!mSelServer.isUseAutoPort())
                                        {
                                            connectItem = QCL_LoginUtil.getConnetItem(mSelServer, hostFullName,hostFullName,true,0,true);
                                        }
                                        else
                                        {
                                            connectItem = new QCL_IPInfoItem(hostFullName, mSelServer.getPort(), -1, 1, 1, true, false);
                                        }
                                    }
                                    else
                                    {
                                        if(!mSelServer.isUseAutoPort())
                                        {
                                            connectItem = QCL_LoginUtil.getConnetItem(mSelServer,hostFullName,hostFullName,true,0,true);
                                        }
                                        else
                                        {
                                            connectItem = new QCL_IPInfoItem(hostFullName, mSelServer.getPort(), -1, 0, 1, true, false);
                                        }
                                    }
                                    mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer, connectItem, result);
                                }


                            }

                            // A cancelled attempt ends here without sending message 2 or notifying
                            // the listener. That is how a newer NASLogin call silences this
                            // thread.
                            if (result.isCancelled())
                                return;
                            mIsUserNamePasswordError = false;
                            progressDialogHandler.sendEmptyMessage(2);
                            // Success needs both a non-empty sid and error code 0. A sid with a
                            // non-zero code is still handled as a failure.
                            if(mNewSession != null && mNewSession.getSid().length() > 0 && mCommandResultController.getErrorCode() == 0){
                                listener.loginFinished(50, mNewSession, mCommandResultController);
                                // The elapsed time is recorded on the controller after
                                // loginFinished has already been called. On the failure path it is
                                // recorded before any dialog is shown.
                                mEndTime = System.currentTimeMillis();
                                DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");
                                mCommandResultController.setLoginProcessTime(mEndTime - mStartTime);
                            }
                            else{
                                mEndTime = System.currentTimeMillis();
                                DebugLog.log("[Analysis] Login time failed: " + (mEndTime - mStartTime) + "ms");
                                mCommandResultController.setLoginProcessTime(mEndTime - mStartTime);
                                String packageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
                                String appName = getAppNameByPackageName();

                                // Here allow SSL login
                                if(mCommandResultController.getErrorCode() == 41 && mSelServer.isSslCertificatePass()) {
                                    mCommandResultController.setErrorCode(2);
                                }

                                // Map the error code to the matching dialog or login result
                                switch (mCommandResultController.getErrorCode()) {
                                    case 1:
                                    case 16:
                                        listener.loginFinished(51,mNewSession,mCommandResultController);
                                        break;
                                    case 3:
                                        boolean isSameNasConfirmFailed = false;
                                        // The same-NAS-confirm flag is set only for a cloud vlink
                                        // host with cloud-with-vlink status 0 whose same-NAS
                                        // confirmation has not succeeded. It is passed on to the
                                        // username/password dialogs.
                                        if(QCL_QNAPCommonResource.checkIsMyQNAPcloud(vlinkHostName) && mCommandResultController.getCloudWithVlinkStatus() == 0 && !mSelServer.isSameNasConfirmSuccess()) {
                                            isSameNasConfirmFailed = true;
                                        }

                                        // mLaunchFrom picks how the error is shown: 2 is edit
                                        // mode, 1 is the app login, 3 reports 51 straight to the
                                        // listener with no dialog, and any other value uses the
                                        // generic dialog. The default branch below routes
                                        // connection errors the same way.
                                        if(mLaunchFrom == 2) {
                                            showEditModeUsernamePasswordErrorDlg(listener, mSelServer, isSameNasConfirmFailed);
                                        }
                                        else if(mLaunchFrom == 1) {
                                            showLoginUsernamePasswordErrorDlg(listener, mSelServer, isSameNasConfirmFailed);
                                        }
                                        else if(mLaunchFrom == 3) {
                                            mNewSession.setServer(mSelServer);
                                            listener.loginFinished(51, mNewSession, mCommandResultController);
                                        }
                                        else {
                                            showUsernamePasswordErrorDlg(listener, mSelServer, isSameNasConfirmFailed);
                                        }
                                        break;
                                    case 144:
                                        // The token is cleared and the whole login runs again with
                                        // the same address. That recursive call cancels this
                                        // thread's controller and starts a new thread. Nothing
                                        // after the break may depend on this attempt.
                                        mSelServer.setQtoken("");
                                        NASLogin(listener, mSelServer, tempConnectAddr);
                                        break;
                                    case 15:
                                    case 19:
                                    case 22:
                                    case 34:
                                    case 42:
                                        // The cases that use getStationNameByPackageName() put the
                                        // station name into a string resource through its format
                                        // placeholder.
                                        String permission_message = String.format(mContext.getResources().getString(R.string.user_no_permission), getStationNameByPackageName());
                                        alarm(listener, permission_message, R.string.dismiss, true, mView);
                                        break;
                                    case 23:
                                        String web_is_disable = mContext.getResources().getString(R.string.web_is_not_enable);
                                        showEnableWebServerConfirmDlg(listener, mSelServer, web_is_disable);
                                        break;
                                    case 24:
                                        String web_server_disable = mContext.getResources().getString(R.string.web_server_is_disable);
                                        alarm(listener, web_server_disable, R.string.dismiss, true, mView);
                                        break;
                                    case 25:
                                        String update_app_message = String.format(mContext.getResources().getString(R.string.please_update_the_app_to_the_latest_version), appName);
                                        alarm(listener, update_app_message, R.string.dismiss, true, mView);
                                        break;
                                    case 11:
                                        String musicVersion = "";
                                        boolean hasOldVersionError = false;
                                        // Each package name gets the minimum firmware version
                                        // shown in the message. The checks are independent ifs, so
                                        // if more than one matched, the last match would win. A
                                        // package not listed here finishes with 51 and no dialog.
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmusic")) // QMusic
                                        {
                                            musicVersion = "3.8.1";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qvideo")) // QVideo
                                        {
                                            musicVersion = "4.1.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qphoto")) // QPhoto
                                        {
                                            musicVersion = "4.0.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmanager")) // QNAP Manager
                                        {
                                            musicVersion = "3.6.1";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmanagerhd")) // QNAP Manager HD
                                        {
                                            musicVersion = "3.6.1";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.fujitsu.fujitsumanager")) // FJT QNAP Manager
                                        {
                                            musicVersion = "3.8.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.mynasapp.genericqmanager"))
                                        {
                                            musicVersion = "3.8.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmail")) {
                                            musicVersion = "4.2.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.com.qgetpro")) {
                                            musicVersion = "4.2.0";
                                            hasOldVersionError = true;
                                        }
                                        if (hasOldVersionError)
                                        {
                                            musicVersion = String.format(mContext.getResources().getString(R.string.only_support_nas_firmware_version_and_above), musicVersion);
                                            alarm(listener, musicVersion, R.string.dismiss, true,mView);
                                        }
                                        else
                                        {
                                            listener.loginFinished(51, mNewSession, mCommandResultController);
                                        }
                                        break;
                                    case 36:
                                    case 37:
                                    case 81:
                                        String station_install_qid = String.format(mContext.getResources().getString(R.string.station_not_install), getStationNameByPackageName());
                                        alarm(listener, station_install_qid, R.string.dismiss, true, mView);
                                        break;
                                    case 35:
                                    case 43:
                                    case 100:
                                        String install_station = String.format(mContext.getResources().getString(R.string.station_not_install_user_is_admin), getStationNameByPackageName());
                                        showInstallStationConfirmDlg(listener, mSelServer, install_station);
                                        break;
                                    case 87:
                                    case 88:
                                    case 99:
                                        showInstallStationConfirmDlg(listener, mSelServer, "");
                                        break;
                                    case 137:
                                        String two_step_verify_message = mContext.getResources().getString(R.string.login_should_setup_two_step_login);
                                        alarm(listener, two_step_verify_message, R.string.dismiss, true, mView);
                                        break;
                                    case 14:
                                    case 18:
                                    case 21:
                                    case 33:
                                    case 82:
                                    case 85:
                                    case 101:
                                        String not_enable_not_admin = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_not_admin), getStationNameByPackageName());
                                        alarm(listener, not_enable_not_admin, R.string.dismiss, true, mView);
                                        break;
                                    case 39:
                                        showQGenieGuestErrorDlg(listener, mSelServer);
                                        break;
                                    case 13:
                                    case 17:
                                    case 20:
                                    case 32:
                                    case 51:
                                    case 83:
                                    case 84:
                                        String enable_admin = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_admin), getStationNameByPackageName());
                                        showEnableStationConfirmDlg(listener, mSelServer, enable_admin);
                                        break;
                                    case 40:
                                        String isAdminMessage = mContext.getResources().getString(R.string.str_isadmin_error);
                                        alarm(listener, isAdminMessage, R.string.dismiss, true, mView);
                                        break;
                                    case 41:
                                        // Code 41 reaches this point only when the certificate had
                                        // not already passed, as rewritten above. The original
                                        // address is passed on so the attempt can be repeated
                                        // against it.
                                        showVerifyCertificateConfirmDlgV3(listener, mSelServer, mContext.getResources().getString(R.string.cannot_confirm_address_is_secure), tempConnectAddr);
                                        break;
                                    case 103:
                                        showForceSSLRedirectDlg(listener, mSelServer);
                                        break;
                                    case 56:
                                        String permissionMessage = mContext.getResources().getString(R.string.this_device_is_blocked_by_the_nas_administrator);
                                        alarm(listener, permissionMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 57:
                                        String deletedMessage = mContext.getResources().getString(R.string.this_device_is_wiped_by_the_nas_administrator);
                                        alarm(listener, deletedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 61:
                                        String compatibleMessage = mContext.getResources().getString(R.string.the_qsync_client_is_not_compatible_with_the_firmware_of_the_nas);
                                        alarm(listener, compatibleMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 59:
                                        String incompatibleMessage = mContext.getResources().getString(R.string.qsync_is_not_compatible_with_the_firmware);
                                        alarm(listener, incompatibleMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 54:
                                        String initMessage = mContext.getResources().getString(R.string.failed_to_initialize);
                                        alarm(listener, initMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 55:
                                        String folderMessage = mContext.getResources().getString(R.string.failed_to_access_the_nas_home_folder);
                                        alarm(listener, folderMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 60:
                                        String authFailedMessage = mContext.getResources().getString(R.string.your_nas_account_authentication_failed);
                                        alarm(listener, authFailedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 52:
                                        String userNotAllowedMessage = mContext.getResources().getString(R.string.you_are_not_a_qsync_user);
                                        alarm(listener, userNotAllowedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 53:
                                        String dsmAuthFailedMessage = mContext.getResources().getString(R.string.incorrect_username_or_password);
                                        alarm(listener, dsmAuthFailedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 49:
                                        // For code 49, the static isNASApplicationWorking flag
                                        // chooses between the install-confirm flow and the plain
                                        // two-step verification dialog. Code 86 always takes the
                                        // install-confirm flow.
                                        if(!isNASApplicationWorking) {
                                            show2StepBeforeEnableInstallConfirmDlg(listener, mSelServer);
                                        } else {
                                            show2StepVerificationDlg(listener, mSelServer, "");
                                        }
                                        break;
                                    case 86:
                                        show2StepBeforeEnableInstallConfirmDlg(listener, mSelServer);
                                        break;
                                    case 58:
                                        String faultMessage = mContext.getResources().getString(R.string.force_ssl_redirect);
                                        alarm(listener, faultMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 72:
                                        String mediaLibraryMessage = String.format(mContext.getResources().getString(R.string.str_media_Library_should_be_enabled), mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
                                        alarm(listener, mediaLibraryMessage, R.string.dismiss, true, mView);
                                        break;
                                    case 73:
                                        String firmwareMessage = String.format(mContext.getResources().getString(R.string.only_support_nas_firmware_version_and_above), "1.1.2");
                                        alarm(listener, firmwareMessage, R.string.dismiss, true, mView);
                                        break;
                                    default:
                                        if (result.getErrorCode() == 3) {
                                            mIsUserNamePasswordError = true;
                                        }

                                        // A non-empty mNewIP makes the IP-change dialog take
                                        // priority over every connection-error dialog.
                                        if (!mNewIP.equals("")) {
                                            showIPchangeDlg(listener, mSelServer);
                                        } else {

                                            DebugLog.log("QCL_LoginResult.LOGIN_CONNECT_TO_SERVER_FAILED");
                                            // Vlink error codes take priority over the launch-mode
                                            // dialogs. 9000001 and 1013001 both lead to the
                                            // token-expired dialog, and 9000002 leads to the
                                            // cloud-server dialog.
                                            if (mCommandResultController.getVlinkErrorCode() == 9000001
                                                    || mCommandResultController.getVlinkErrorCode() == 1013001) {
                                                showTokenExpiredConfirmDlg(listener, mSelServer);
                                            } else if (mCommandResultController.getVlinkErrorCode() == 9000002) {
                                                showCloudServerErrorConfirmDlg(listener, mSelServer);
                                            } else {
                                                // This applies to a cloud vlink host with status 0.
                                                // Without a qid, the device list is tried. If that
                                                // update fails, the qid login dialog is shown. If it
                                                // succeeds, the login is repeated over UDP using the
                                                // handler's own listener, not the caller's.
                                                if (QCL_QNAPCommonResource.checkIsMyQNAPcloud(vlinkHostName) &&
                                                        mCommandResultController.getCloudWithVlinkStatus() == 0) {
                                                    DebugLog.log("(Kai)QCL_LoginResult.LOGIN_CONNECT_TO_SERVER_FAILED: is myQNAPcloud");
                                                    if(mSelServer.getQid().isEmpty()) {
                                                        if(!updateServerFromCloudDeviceList()) {
                                                            showQidLoginConfirmDlg(listener, mSelServer);
                                                        }
                                                        else {
                                                            NASLoginWithUDP(mNASLoginHandlerListener, mSelServer, new QCL_IPInfoItem(), true);
                                                        }
                                                    }
                                                    else {
                                                        // When a qid is already present, the failure is
                                                        // treated as an expired token.
                                                        showTokenExpiredConfirmDlg(listener, mSelServer);
                                                    }
                                                }
                                                else if (mLaunchFrom == 2) {
                                                    showEditModeConnectErrorDlg(listener, mSelServer);
                                                } else if (mLaunchFrom == 1) {
                                                    showAPPLoginConnectErrorDlg(listener, mSelServer);
                                                } else if(mLaunchFrom == 3) {
                                                    mNewSession.setServer(mSelServer);
                                                    listener.loginFinished(51, mNewSession, mCommandResultController);
                                                } else {
                                                    showConnectErrorDlg(listener, mSelServer);
                                                }
                                            }
                                        }
                                        break;

                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                };
                // The thread is started only after mLoginThread has been assigned, so a later call
                // can interrupt it.
                mLoginThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
