/*
 * Hands out one ResultController held in a static field and shared across the process. The longer
 * overloads store the server, port, SSL and firmware details in static fields and drop the cached
 * controller, so that call builds a fresh controller from the given Context. The one-argument
 * overload builds a controller only when none is cached; otherwise it returns the existing one and
 * ignores its Context.
 */
package com.zendavel.qdk.qtshttp.photostation;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttpapi.photostation.ResultController;

public class PhotoStationResultController {
    /**
     * Only static members are used here, and the private constructor stops instances being made.
     */
    private PhotoStationResultController() {}

    private static ResultController mController;

    public static ResultController getResultController(Context Content, QtsHttpServerInfo server, String SessionId, int PortNum, boolean isSSL, String ServerFWversion, String sid) {
        mServer = server;
        mController = null;
        mPortNum = PortNum;
        mIsSSL = isSSL;
        mServerFWversion = ServerFWversion;
        mSid = sid;

        return getResultController(Content);
    }

    public static ResultController getResultController(Context Content, QtsHttpServerInfo server, String SessionId, int PortNum, boolean isSSL) {
        mServer = server;
        mController = null;
        mPortNum = PortNum;
        mIsSSL = isSSL;

        return getResultController(Content);
    }

    public static ResultController getResultController(Context Content) {
        if (mController == null) {
            mController = new ResultController(Content);
        }
        return mController;
    }

    private static boolean mIsSSL = false;
    private static String mSid = "";
    private static int mPortNum = 8080;
    private static QtsHttpServerInfo mServer;
    private static String mServerHost = "";
    private static String mServerFWversion = "";
}
