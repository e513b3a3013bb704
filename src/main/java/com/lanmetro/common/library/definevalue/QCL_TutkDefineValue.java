/*
 * Integer tunnel mode codes; -1 stands for no tunnel, and the three modes count from 0.
 */
package com.lanmetro.common.library.definevalue;

public class QCL_TutkDefineValue {
    public static final int TUTK_TUNNEL_NONE = -1;
    public static final int TUTK_TUNNEL_P2P_MODE = 0;
    public static final int TUTK_TUNNEL_RELAY_MODE = 1;
    public static final int TUTK_TUNNEL_LAN_MODE = 2;
}
