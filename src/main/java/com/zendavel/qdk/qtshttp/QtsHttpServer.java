package com.zendavel.qdk.qtshttp;

import android.content.Context;

import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.qtshttp.system.IQtsHttpSystem;
import com.zendavel.qdk.qtshttp.system.QtsHttpSystem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_CommandHelper;
import com.lanmetro.debugtools.DebugLog;

/**
 * One NAS to log in to: the account from QtsHttpServerInfo, the ports of the system and of Video
 * Station, and the request settings (time-out, X-Forwarded-For). Each call opens a new system
 * session (QtsHttpSystem) on the ports of the station type asked for and keeps it; openSystem
 * returns the session of the last call, logged in when that call was a login that succeeded.
 */
public class QtsHttpServer {
    private static final String TAG = "[QNAP-QDK]---";
    private static final int DEFAULT_PORT = 8080;
    private static final int DEFAULT_SSL_PORT = 443;

    private QtsHttpServerInfo mServerInfo;
    private Context mContext;
    /**
     * The system and Video Station ports start at 8080 and 443 until their setters run.
     */
    private int mSystemPortNum = DEFAULT_PORT;
    private int mSystemSSLPortNum = DEFAULT_SSL_PORT;
    private int mVideoStationPortNum = DEFAULT_PORT;
    private int mVideoStationSSLPortNum = DEFAULT_SSL_PORT;
    private int mTimeout = QtsHttpConnection.TIMEOUT;
    private String mXForwardIp = "";
    private QCL_Server mQCLServer = null;
    private QtsHttpVerifyType m2StepVerifyType = null;
    private String m2StepVerifyString = "";
    /**
     * Each call below replaces this, even one that then fails, so openSystem may return a session
     * that is not logged in.
     */
    private QtsHttpSystem mSystem = null;

    public QtsHttpServer(QtsHttpServerInfo serverInfo, Context context) {
        mServerInfo = serverInfo;
        mContext = context;
    }

    public void setSystemPortNum(int portNum) {
        mSystemPortNum = portNum;
    }

    public void setSystemSSLPortNum(int portNum) {
        mSystemSSLPortNum = portNum;
    }

    public void setVideoStationPortNum(int portNum) {
        mVideoStationPortNum = portNum;
    }

    public void setVideoStationSSLPortNum(int portNum) {
        mVideoStationSSLPortNum = portNum;
    }

    /**
     * Connect and read time-out of the requests, in milliseconds.
     */
    public void setTimeout(int timeoutMilliseconds) {
        mTimeout = timeoutMilliseconds;
    }

    /**
     * The X-Forwarded-For header sent with the requests; "" sends none.
     */
    public void setXForwardIp(String ip) {
        // A null is stored as "". The value is also pushed to the kept session, so later calls on
        // it send the new header without a new login.
        mXForwardIp = (ip != null) ? ip : "";
        if (mSystem != null) {
            mSystem.setXForwardIp(mXForwardIp);
        }
    }

    /**
     * The saved server this NAS is; its unique ID and certificate choice decide TLS trust when the
     * server info carries no server ID.
     */
    public void setQCLServer(QCL_Server server) {
        mQCLServer = server;
    }

    /**
     * The security code or answer that loginBy2Step sends.
     */
    public void set2StepVerifyString(QtsHttpVerifyType verifyType, String value) {
        m2StepVerifyType = verifyType;
        // A null is stored as "", but the type is kept as given; loginBy2Step checks that the type
        // is set.
        m2StepVerifyString = (value != null) ? value : "";
    }

    /**
     * Logs in to the system. For a station the station must also be enabled, else
     * QtsHttpStationNotEnabledException (QtsHttpStationUnsupportedException when not installed).
     */
    public void login(QtsHttpStationType stationType, QtsHttpCancelController controller) throws Exception {
        // A new session every time, so an earlier login is not reused and port changes take effect
        // on the next call.
        mSystem = newSystem(stationType);
        mSystem.login(controller);
        // The enabled check must come after the login it relies on. When it fails, mSystem is left
        // logged in while the exception is thrown.
        if (stationType == QtsHttpStationType.QTS_HTTP_STATION_TYPE_VIDEO_STATION) {
            if (!mSystem.isStationEnable(QtsHttpSystem.VIDEO_STATION_STATUS, controller)) {
                DebugLog.log(TAG + "login station not enabled: " + QtsHttpSystem.VIDEO_STATION_STATUS);
                throw new QtsHttpStationNotEnabledException();
            }
        }
    }

    /**
     * Logs in with the two-step code or answer given to set2StepVerifyString.
     */
    public void loginBy2Step(QtsHttpStationType stationType, QtsHttpCancelController controller) throws Exception {
        // This is checked before a session is made, so without set2StepVerifyString the previous
        // session stays in place.
        if (m2StepVerifyType == null) {
            throw new QtsHttpParameterInvalidException();
        }
        mSystem = newSystem(stationType);
        mSystem.loginBy2Step(m2StepVerifyType, m2StepVerifyString, controller);
    }

    /**
     * Asks the NAS to mail the two-step emergency code; the try count and limit the NAS reports
     * are on the session openSystem returns.
     */
    public void send2StepEmergencyMail(QtsHttpStationType stationType, QtsHttpCancelController controller) throws Exception {
        mSystem = newSystem(stationType);
        mSystem.send2StepEmergencyMail(controller);
    }

    /**
     * The account's two-step security question, in the NAS language code given.
     */
    public String get2StepSecurityQuestion(QtsHttpStationType stationType, QtsHttpCancelController controller, String language) throws Exception {
        mSystem = newSystem(stationType);
        mSystem.get2StepSecurityQuestion(controller, language);
        // The question is read back from the session that the call above filled in.
        return mSystem.getSecurityQuestion();
    }

    /**
     * Reads model names and firmware version without logging in; the session returned holds them.
     */
    public QtsHttpSystem getSystemInformation(QtsHttpCancelController controller) throws Exception {
        mSystem = newSystem(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM);
        mSystem.getSystemInformation(controller);
        return mSystem;
    }

    /**
     * The system session of the last call; null before any.
     */
    public IQtsHttpSystem openSystem() {
        return mSystem;
    }

    private QtsHttpSystem newSystem(QtsHttpStationType stationType) {
        QtsHttpServerInfo info = mServerInfo;
        // A server ID in the info wins. The saved server's unique ID and certificate choice are
        // used only when that ID is null or empty.
        if (mQCLServer != null && (info.getServerID() == null || info.getServerID().isEmpty())) {
            info = new QtsHttpServerInfo(mServerInfo.getHostName(), mServerInfo.getUserName(), mServerInfo.getPassword(),
                    mServerInfo.isSecureMode(), mServerInfo.getComputerName(), mQCLServer.getUniqueID(), mQCLServer.isSslCertificatePass());
            // The seven-argument constructor leaves remember and qtoken at their defaults, so the
            // copy must have them set again.
            info.setRemember(mServerInfo.isRemember());
            info.setQtoken(mServerInfo.getQtoken());
        }

        int portNum = mSystemPortNum;
        int sslPortNum = mSystemSSLPortNum;
        // Only Video Station has ports of its own; every other type uses the system ports.
        if (stationType == QtsHttpStationType.QTS_HTTP_STATION_TYPE_VIDEO_STATION) {
            portNum = mVideoStationPortNum;
            sslPortNum = mVideoStationSSLPortNum;
        }

        // The user agent is worked out again from the context for each new session.
        QtsHttpSystem system = new QtsHttpSystem(info, portNum, sslPortNum,
                QCL_CommandHelper.getAPPUserAgentName(mContext), mTimeout, mContext);
        system.setXForwardIp(mXForwardIp);
        return system;
    }
}
