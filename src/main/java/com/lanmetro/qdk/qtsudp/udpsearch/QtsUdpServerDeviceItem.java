/*
 * Carries one NAS reply from the synchronous finder search. Because the constructor is private,
 * items can only come from the Builder. The Builder fills a single item in place and returns it
 * from build(). The item exposes only its server name, local address and preamble.
 */
package com.lanmetro.qdk.qtsudp.udpsearch;

import java.util.ArrayList;

/**
 * A NAS found by the synchronous finder search, as read from its reply. Ports that are unknown or
 * switched off are -1.
 */
public class QtsUdpServerDeviceItem {
    private String serverName = "";
    private String localAddress = "";
    /**
     * The flags here are ints with 0 as the default. Whatever int the Builder is given is stored
     * as it is.
     */
    private int isConfigured = 0;
    private int adminPortNumber = -1;
    private int adminSecurePortNumber = -1;
    private int webPort = -1;
    private int webSecurePort = -1;
    /**
     * Starts as an empty list. setMacList replaces it with the caller's own list object, or with
     * null. Later edits the caller makes to that list show up here.
     */
    private ArrayList<byte[]> macList = new ArrayList<byte[]>();
    private String preamble = "";
    private String firmwareVersion = "";
    private int isSecureWebEnable = 0;
    private int isSecureAdminEnable = 0;
    private String myqnapCloud = "";

    /**
     * Private, so only the nested Builder can create an item.
     */
    private QtsUdpServerDeviceItem() {
    }

    public String getServerName() {
        return serverName;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    /**
     * The MAC address from the reply's command header, which tells devices apart.
     */
    public String getPreamble() {
        return preamble;
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one item, and its setters change that item directly.
         */
        private final QtsUdpServerDeviceItem item = new QtsUdpServerDeviceItem();

        public Builder setServerName(String serverName) {
            item.serverName = serverName;
            return this;
        }

        public Builder setLocalAddress(String localAddress) {
            item.localAddress = localAddress;
            return this;
        }

        public Builder setIsConfigured(int isConfigured) {
            item.isConfigured = isConfigured;
            return this;
        }

        public Builder setAdminPortNumber(int port) {
            item.adminPortNumber = port;
            return this;
        }

        public Builder setAdminSecurePortNumber(int port) {
            item.adminSecurePortNumber = port;
            return this;
        }

        public Builder setWebPort(int port) {
            item.webPort = port;
            return this;
        }

        public Builder setWebSecurePort(int port) {
            item.webSecurePort = port;
            return this;
        }

        public Builder setMacList(ArrayList<byte[]> macList) {
            item.macList = macList;
            return this;
        }

        public Builder setPreamble(String preamble) {
            item.preamble = preamble;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion) {
            item.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setIsSecureWebEnable(int enable) {
            item.isSecureWebEnable = enable;
            return this;
        }

        public Builder setIsSecureAdminEnable(int enable) {
            item.isSecureAdminEnable = enable;
            return this;
        }

        public Builder setMyqnapCloud(String myqnapCloud) {
            item.myqnapCloud = myqnapCloud;
            return this;
        }

        /**
         * Returns the same item on every call, so setters called later still change it.
         */
        public QtsUdpServerDeviceItem build() {
            return item;
        }
    }
}
