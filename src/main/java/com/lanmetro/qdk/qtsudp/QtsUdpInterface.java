package com.lanmetro.qdk.qtsudp;

/**
 * A search for NAS devices on the local network.
 */
public interface QtsUdpInterface {

    boolean startSearchNAS();
}
