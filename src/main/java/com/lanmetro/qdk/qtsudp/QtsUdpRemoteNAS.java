/*
 * Holds what one NAS told the finder about itself. Values come in two ways: the constructor sets
 * only the name and address, and the Builder fills any field. Each unset field keeps its default:
 * "" for text, false for flags and "-1" for ports. The Builder writes straight into one instance
 * that it made at the start, and build() hands out that same object. Any setter called after
 * build() therefore changes a NAS the caller already holds.
 */
package com.lanmetro.qdk.qtsudp;

/**
 * A NAS that answered the finder: its name, address and what its reply told of it. Ports are the
 * decimal text of the port, "-1" when unknown or switched off.
 */
public class QtsUdpRemoteNAS {
    private String serverName = "";
    private String ipAddress = "";
    /**
     * Stays false unless the Builder's setConfigured sets it; the constructor never touches it.
     */
    private boolean configured = false;
    /**
     * The four port fields are plain text, and nothing here checks that they hold a number. A
     * setter can store any string, null included, in place of the "-1" default.
     */
    private String systemPort = "-1";
    private String secureSystemPort = "-1";
    private String webServerPort = "-1";
    private String secureWebServerPort = "-1";
    private String macAddress = "";
    /**
     * Kept apart from macAddress. Each has its own setter, and nothing here copies one into the
     * other.
     */
    private String identifiedMACValue = "";
    private String firmwareVersion = "";
    private boolean isSecureWebEnable = false;
    private boolean isSecureAdminEnable = false;
    private String modelName = "";
    private String internalModelName = "";
    private String displayModelName = "";
    private String mycloudnas = "";

    /**
     * Stores both arguments as given, null included. Every other field keeps its default.
     */
    public QtsUdpRemoteNAS(String serverName, String ipAddress) {
        this.serverName = serverName;
        this.ipAddress = ipAddress;
    }

    public String getServerName() {
        return serverName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isConfigured() {
        return configured;
    }

    public String getSystemPort() {
        return systemPort;
    }

    public String getSecureSystemPort() {
        return secureSystemPort;
    }

    public String getWebServerPort() {
        return webServerPort;
    }

    public String getSecureWebServerPort() {
        return secureWebServerPort;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * The MAC address from the reply's command header, which tells devices apart.
     */
    public String getIdentifiedMACValue() {
        return identifiedMACValue;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isSecureWebEnable() {
        return isSecureWebEnable;
    }

    public boolean isSecureAdminEnable() {
        return isSecureAdminEnable;
    }

    public String getModelName() {
        return modelName;
    }

    public String getInternalModelName() {
        return internalModelName;
    }

    public String getDisplayModelName() {
        return displayModelName;
    }

    public String getMycloudnas() {
        return mycloudnas;
    }

    public static class Builder {
        /**
         * Starts from the two-argument constructor with "" for the name and address. Each setter
         * then writes into this one object, with no copy made.
         */
        private final QtsUdpRemoteNAS nas = new QtsUdpRemoteNAS("", "");

        /**
         * Like every setter of this Builder, it stores its argument without a check and returns
         * the Builder, so calls can be chained.
         */
        public Builder setServerName(String serverName) {
            nas.serverName = serverName;
            return this;
        }

        public Builder setIpAddress(String ipAddress) {
            nas.ipAddress = ipAddress;
            return this;
        }

        public Builder setConfigured(boolean configured) {
            nas.configured = configured;
            return this;
        }

        public Builder setSystemPort(String port) {
            nas.systemPort = port;
            return this;
        }

        public Builder setSecureSystemPort(String port) {
            nas.secureSystemPort = port;
            return this;
        }

        public Builder setWebServerPort(String port) {
            nas.webServerPort = port;
            return this;
        }

        public Builder setSecureWebServerPort(String port) {
            nas.secureWebServerPort = port;
            return this;
        }

        public Builder setMacAddress(String macAddress) {
            nas.macAddress = macAddress;
            return this;
        }

        public Builder setIdentifiedMACValue(String value) {
            nas.identifiedMACValue = value;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion) {
            nas.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setIsSecureWebEnable(boolean enable) {
            nas.isSecureWebEnable = enable;
            return this;
        }

        public Builder setIsSecureAdminEnable(boolean enable) {
            nas.isSecureAdminEnable = enable;
            return this;
        }

        public Builder setModelName(String modelName) {
            nas.modelName = modelName;
            return this;
        }

        public Builder setInternalModelName(String name) {
            nas.internalModelName = name;
            return this;
        }

        public Builder setDisplayModelName(String name) {
            nas.displayModelName = name;
            return this;
        }

        public Builder setMycloudnas(String mycloudnas) {
            nas.mycloudnas = mycloudnas;
            return this;
        }

        /**
         * Returns the same object on every call. Two build() calls give one shared NAS, not two.
         */
        public QtsUdpRemoteNAS build() {
            return nas;
        }
    }
}
