/*
 * Holds the logged-in session in a static field shared by the whole process and exposes its user
 * id and name, returning empty strings when no session is set. logout releases all sessions on the
 * stored server in a background thread and clears the stored session only when that call returns
 * 0.
 */
package com.zendavel.mobile.mycontacts;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;

public class CommonResource {
    private static QCL_Session mSession = null;

    public static QCL_Session getSessionInfo() {
        return mSession;
    }

    public static void setSessionInfo(QCL_Session session) {
        mSession = session;
    }

    public static String getUserID(){
        if (mSession != null) {
            return mSession.getServerUserID();
        }
        return "";
    }

    public static String getUserName(){
        if (mSession != null) {
            return mSession.getUsername();
        }
        return "";
    }

    public static void logout(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread, so logout returns before the release finishes.
                int iReturnResult = QBW_SessionManager.acquireSingletonObject().releaseAllSessions(CommonResource.getSessionInfo().getServer(), new QBW_CommandResultController());

                if (iReturnResult == 0) {
                    setSessionInfo(null);
                }
            }
        }).start();
    }

    public static boolean isSSLRedirect(int statusCode){
        // True for the HTTP redirect codes 301, 302, 303, 307 and 308; 304 and every other code
        // give false.
        return (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307 || statusCode == 308 ? true : false);

    }

}
