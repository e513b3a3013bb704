/*
 * Stand-in for the native P2P tunnel wrapper (a vendor SDK with native code that can't be had):
 * only the members QBW_SessionManager calls. It opens no tunnel, so add() maps no local port and
 * the session manager takes its no-tunnel path.
 */
package com.zendavel.tutkcontroller;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;

public class TutkTunnelWrapper {

    /** What add() returns when no local port was mapped. */
    public static final int NO_MAPPED_PORT = -1;

    private static TutkTunnelWrapper sInstance = null;
    private static int sRefCount = 0;

    public static synchronized TutkTunnelWrapper acquireSingletonObject() {
        if (sInstance == null) {
            sInstance = new TutkTunnelWrapper();
        }
        sRefCount++;
        return sInstance;
    }

    public static synchronized void releaseSingletonObject() {
        if (sRefCount > 0 && --sRefCount == 0) {
            sInstance = null;
        }
    }

    /** There is no tunnel session to restart. */
    public void reconnect(String vlinkId) {
    }

    /** No tunnel can be opened to the device, so no local port maps to its port. */
    public int add(String vlinkId, int port, QCL_Server server, Context context) {
        return NO_MAPPED_PORT;
    }
}
