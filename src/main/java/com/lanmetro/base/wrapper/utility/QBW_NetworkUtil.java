package com.lanmetro.base.wrapper.utility;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;

/**
 * Network checks made before a request to a server.
 */
public class QBW_NetworkUtil {

    /**
     * True when the device has a network link. A TV-remote server reached on this device itself
     * (the local QTS host) needs none; with no server only the device link counts.
     */
    public static boolean checkNetworkAvailable(Context context, QCL_Server server) {
        // The server check comes first. A null server never takes this branch, so only the device
        // link decides.
        if (server != null && server.isTVRemoteByAuto()) {
            return true;
        }
        return QCL_NetworkCheck.isNetworkAvailable(context);
    }
}
