/*
 * Pairs an IP address with a never-show flag; the only constructor sets both.
 */
package com.zendavel.mobile.models;

public class UpgradeQcontactzModel {
    /**
     * The fields are public, so they can be changed directly as well as through the setters.
     */
    public String ipAddress;
    public boolean isNeverShowFlagSet;
    public UpgradeQcontactzModel(String ipAddress,boolean isNeverShowFlagSet)
    {
        this.ipAddress=ipAddress;
        this.isNeverShowFlagSet=isNeverShowFlagSet;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isNeverShowFlagSet() {
        return isNeverShowFlagSet;
    }

    public void setNeverShowFlagSet(boolean neverShowFlagSet) {
        isNeverShowFlagSet = neverShowFlagSet;
    }
}
