package com.zendavel.qdk.qtshttp.system;

/**
 * Where a package's install file for one platform is found, from the App Center list.
 */
public class SYSXmlQpkgInstallInfo {
    /**
     * Both fields start as "", so an entry is never null-checked, even if it was never filled in.
     */
    private String platformID = "";
    private String location = "";

    public String getPlatformID() {
        return this.platformID;
    }

    public void setPlatformID(String platformID) {
        this.platformID = platformID;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
