package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QBW_NASLoginHandler {

    public static class Builder {

        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private int buildOemType = 1;
        private int launchFrom = 1;
        private boolean supportRedirect = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI authAPI){
            this.authAPI = authAPI;
            return this;
        }

        public Builder setOemType(int buildOemType) {
            this.buildOemType = buildOemType;
            return this;
        }

        public Builder setLaunchBehavior(int launchFrom) {
            this.launchFrom = launchFrom;
            return this;
        }

        public Builder setSupportRedirect(boolean supportRedirect){
            this.supportRedirect = supportRedirect;
            return this;
        }

        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }

    }

    /***************************************************************************
     * Private Members
     **************************************************************************/
    private AlertDialog mLoginDialog = null;
    private Thread mLoginThread = null;

    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();

    private View mView = null;
    private Context mContext = null;

    private QCL_Server mSelServer = null;
    private QCL_Session mNewSessionTwoStepVerification = null;

    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
    private QBW_LoginStatusListener mLoginListener = null;

    private Handler mHandler = new Handler();
    private Handler mParsePacketHandler = null;
    private QCL_UDPControllPoint mUDPControllPoint = null;
    private long mStartTime = 0;
    private long mEndTime = 0;
    private QCL_IPInfoItem mIPInfoItem = null;
    private boolean mLoginTryTutkOnly= false;
    private Runnable waitResultRunnable = new Runnable() {

        @Override
        public void run() {
            stopUDPthread();
        }

    };

    public void disableProgressDialog() {
        progressDialogHandler.sendEmptyMessage(2);
    }

    public boolean progressDialogIsShowing() {
        return (mLoginDialog != null && mLoginDialog.isShowing());
    }

    private class doConnectTUTK implements doSelectConnectType {

        LoginServerStatusListener listener;

        public doConnectTUTK(LoginServerStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void connect() {

            // Only when the server is flagged to remember its first login priority is that
            // priority switched to the value 4 used for the TUTK address below; otherwise the
            // stored priority is left as it was.
            if (mSelServer.isRememberLoginFirstPriority()) {
                mSelServer.setLoginFirstPriority(4);
            }

            QCL_IPInfoItem tutkAddr =
                    new QCL_IPInfoItem("myQNAPcloudLinkretry",
                            "", -1, 4,
                            3, true, false);
            NASLogin(listener, mSelServer, tutkAddr);
            // The TUTK-only flag is cleared right after NASLogin returns, so it is set only for
            // the span of this one login call started from NASLoginWithTUTK.
            mLoginTryTutkOnly = false;
        }
    }

    public void NASLoginWithTUTK(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem addr) {
        try {
            // Setting remember-first-priority here guarantees that doConnectTUTK.connect()
            // overwrites the server's login priority with the TUTK value.
            server.setRememberLoginFirstPriority(true);
            this.mSelServer = server;
            mLoginListener = listener;
            mIPInfoItem = addr;
            mLoginTryTutkOnly = true;
            new doConnectTUTK(mNASLoginHandlerListener).connect();
        } catch (Exception e) {
            DebugLog.log(e);
            if ( mUDPControllPoint != null ) {
                mUDPControllPoint.asyncStop();
            }
        }
    }

    public void NASLoginWithUDP(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem addr) {
        mLoginListener = listener;
        mIPInfoItem = addr;

        // The caller's listener is kept in mLoginListener, while the internal
        // mNASLoginHandlerListener is what NASLogin receives.
        NASLoginWithUDP(mNASLoginHandlerListener, server, addr);
    }

    public void NASLoginWithUDP(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem addr, boolean isOsMatch) {
        mLoginListener = listener;
        mIPInfoItem = addr;

        // The isOsMatch flag is passed along, but the private overload below does the same work
        // whether it is true or false.
        NASLoginWithUDP(mNASLoginHandlerListener, server, addr, isOsMatch);
    }

    private void NASLoginWithUDP(LoginServerStatusListener listener, QCL_Server server, QCL_IPInfoItem addr) {
        try {
            NASLogin(listener, server, addr);
            // The UDP search starts only after NASLogin has returned, so it runs alongside
            // whatever login work NASLogin leaves going.
            checkMACandUDP(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void NASLoginWithUDP(LoginServerStatusListener listener, QCL_Server server, QCL_IPInfoItem addr, boolean isOsMatch) {
        try {
            NASLogin(listener, server, addr);
            checkMACandUDP(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a UDP search when the server has a MAC0 value, at least one local IP, and the
     * connectivity type is 2. Any earlier search and pending parse messages are cleared first, and
     * the new search is stopped by waitResultRunnable after 30 seconds.
     */
    private void checkMACandUDP(QCL_Server server) {
        try {
            if (!server.getMAC0().isEmpty()) {
                String localIP = "";
                if (server.getLocalIP().size() > 0) {
                    Set<Map.Entry<String, String>> set = server.getLocalIP().entrySet();
                    Iterator i = set.iterator();
                    while (i.hasNext()) {
                        Map.Entry me = (Map.Entry) i.next();
                        String ip = (String) me.getValue();
                        if (localIP.isEmpty()) {
                            localIP = ip;
                        }
                    }
                }

                if (!localIP.equals("") && QCL_NetworkCheck.getConnectiveType() == 2) {
                    // The previous control point is stopped before it is replaced, so two searches
                    // never deliver packets to mUDPPacketReceivedEvent at the same time.
                    if (mUDPControllPoint != null) {
                        mUDPControllPoint.asyncStop();
                    }

                    if (mParsePacketHandler != null) {
                        mParsePacketHandler.removeMessages(0);
                    }

                    mUDPControllPoint = new QCL_UDPControllPoint();
                    mUDPControllPoint.asyncStart(mUDPPacketReceivedEvent);

                    // waitResultRunnable calls stopUDPthread(), which caps each search at 30000
                    // ms, or 30 seconds. Earlier delayed posts are not removed here, so one from a
                    // previous search can still fire during a new one.
                    mHandler.postDelayed(waitResultRunnable, 30000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ( mUDPControllPoint != null ) {
                mUDPControllPoint.asyncStop();
            }
        }
    }

    /**
     * Sends the second-step code or answer on a worker thread. A verifyBy of 1 means a security
     * code; any other value is treated as a security-question answer. On failure the user is shown
     * an error and then the matching verification dialog again. On success listener.loginFinished
     * is called with 50.
     */
    public void NASLoginWithTwoStepVerification(final LoginServerStatusListener listener,
                                                final QCL_Server server, final String message,
                                                final String data, final int verifyBy) {
        progressDialogHandler
                .sendEmptyMessage(5);

        mLoginThread = new Thread() {

            @Override
            public void run() {
                // resetCancel is called both before and after the code or answer is set, so the
                // acquire call starts with no cancel flag left from an earlier attempt.
                mCommandResultController.resetCancel();
                mCommandResultController.setErrorCode(2);
                if (verifyBy == 1) {
                    mCommandResultController.setSecurityCode(data);
                } else {
                    mCommandResultController.setSecurityAnswer(data);
                }
                mCommandResultController.resetCancel();

                // This is a blocking call on the worker thread; the progress dialog shown by
                // message 5 stays up until message 2 below.
                mNewSessionTwoStepVerification = QBW_SessionManager.getSingletonObject()
                        .acquireSessionTwoStepVerification(mSelServer, mCommandResultController,
                                verifyBy);

                progressDialogHandler.sendEmptyMessage(2);


                DebugLog.log("mNewSessionTwoStepVerification sid acquired = "
                        + (mNewSessionTwoStepVerification != null
                        && mNewSessionTwoStepVerification.getSid().length() > 0));

                // A null session and a session with an empty sid are both treated as a failed
                // verification.
                if (mNewSessionTwoStepVerification == null
                        || mNewSessionTwoStepVerification.getSid().length() <= 0) {

                    if ( isStationNotEnableInstall( mCommandResultController.getErrorCode() ) ) {
                        String stationName = getStationNameByPackageName();
                        String alertMessage;
                        // Pick the station prompt that matches the error code
                        switch (mCommandResultController.getErrorCode()) {
                            case 13:
                            case 17:
                            case 20:
                            case 32:
                            case 51:
                            case 83:
                            case 84:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_admin),
                                        stationName);
                                showEnableStationConfirmDlg(listener,
                                        mSelServer, alertMessage);
                                break;

                            case 14:
                            case 18:
                            case 21:
                            case 33:
                            case 82:
                            case 85:
                            case 101:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_not_admin),
                                        stationName);
                                alarm(listener, alertMessage, R.string.dismiss, true, mView);
                                break;

                            case 15:
                            case 19:
                            case 22:
                            case 34:
                            case 42:
                                alertMessage = String.format(mContext.getResources().getString(R.string.user_no_permission),
                                        stationName);
                                alarm(listener, alertMessage, R.string.dismiss, true, mView);
                                break;

                            case 35:
                            case 43:
                            case 100:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_install_user_is_admin),
                                        stationName);
                                showInstallStationConfirmDlg(listener,
                                        mSelServer, alertMessage);
                                break;

                            case 36:
                            case 37:
                            case 81:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_install),
                                        stationName);
                                alarm(listener, alertMessage, R.string.dismiss, true, mView);
                                break;

                            case 87:
                            case 88:
                            case 89:
                            case 97:
                            case 98:
                            case 99:
                                // Here the confirm dialog gets an empty message, unlike the other
                                // install case above, which passes a formatted station name.
                                showInstallStationConfirmDlg(listener,
                                        mSelServer, "");
                                break;

                        }
                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (verifyBy == 1) {

                                    String errorMessage = mContext.getResources().getString(
                                            R.string.incorrect_security_code_please_try_again);
                                    new AlertDialog.Builder(mContext)
                                            .setMessage(errorMessage)
                                            .setPositiveButton(
                                                    mContext.getResources().getString(
                                                            R.string.confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            show2StepVerificationDlg(
                                                                    listener,
                                                                    server,
                                                                    message);
                                                        }
                                                    }).setCancelable(false).create().show();
                                } else {
                                    // Both counts are strings from the controller and are parsed
                                    // here, so a non-numeric value throws NumberFormatException on
                                    // the UI thread. Once the try count reaches the limit (for
                                    // example 3 of 3), the maximum-reached message is shown
                                    // instead of incorrect-answer.
                                    if (Integer.parseInt(mCommandResultController
                                            .getEmergencyTryCount()) >= Integer
                                            .parseInt(mCommandResultController
                                                    .getEmergencyTryLimit())) {
                                        String errorMessage = mContext.getResources().getString(
                                                R.string.have_reached_maximum);
                                        new AlertDialog.Builder(mContext)
                                                .setMessage(errorMessage)
                                                .setPositiveButton(
                                                        mContext.getResources().getString(
                                                                R.string.confirm),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                                // Even after the limit is reached, the user is sent
                                                                // back to the security-code dialog rather than the
                                                                // question dialog.
                                                                show2StepVerificationDlg(
                                                                        listener,
                                                                        server, message);
                                                            }
                                                        }).setCancelable(false).create().show();
                                    } else {
                                        String errorMessage = mContext.getResources().getString(
                                                R.string.incorrect_answer);
                                        new AlertDialog.Builder(mContext)
                                                .setMessage(errorMessage)
                                                .setPositiveButton(
                                                        mContext.getResources().getString(
                                                                R.string.confirm),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                                show2StepVerificationQuestionDlg(
                                                                        listener,
                                                                        server, message);
                                                            }
                                                        }).setCancelable(false).create().show();
                                    }
                                }
                            }
                        });
                    }
                    // This return skips the success callback and timing below, so loginFinished is
                    // never called on any failure path.
                    return;
                }

                listener.loginFinished(50,
                        mNewSessionTwoStepVerification, mCommandResultController);
                // mStartTime is not set in this method, so the logged duration is measured from
                // whenever it was last set elsewhere.
                mEndTime = System.currentTimeMillis();
                DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");

                mCommandResultController.setLoginProcessTime(mEndTime - mStartTime);
            }
        };

        mLoginThread.start();
    }

}
