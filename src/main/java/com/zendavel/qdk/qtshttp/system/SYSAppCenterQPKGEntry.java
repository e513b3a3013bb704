/*
 * Holds the state of one app-center package as a mutable bean with no validation. Strings start
 * empty and flags start false. The status and type ints start at fixed defaults, and the type
 * default comes from SYSDefineValue.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSAppCenterQPKGEntry {
    private String displayName = "";
    private String installPath = "";
    private boolean isEnabled = false;
    private boolean isInstalled = false;
    private String platformType = "";
    private String qpkgName = "";
    /**
     * Starts at 0, which equals APP_CENTER_QPKG_STATUS_QUEUE in SYSDefineValue. An entry whose
     * status was never set therefore reads as queued, not as APP_CENTER_QPKG_STATUS_UNKNOWN (-1).
     */
    private int qpkgStatus = 0;
    /**
     * Starts at APP_CENTER_QPKG_TYPE_NONE (-1), so an entry whose type was never set matches none
     * of the other type constants, which run 0 through 4.
     */
    private int qpkgType = SYSDefineValue.APP_CENTER_QPKG_TYPE_NONE;

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getInstallPath() {
        return this.installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isInstalled() {
        return this.isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public String getPlatformType() {
        return this.platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getQpkgName() {
        return this.qpkgName;
    }

    public void setQpkgName(String qpkgName) {
        this.qpkgName = qpkgName;
    }

    public int getQpkgStatus() {
        return this.qpkgStatus;
    }

    public void setQpkgStatus(int qpkgStatus) {
        this.qpkgStatus = qpkgStatus;
    }

    public int getQpkgType() {
        return this.qpkgType;
    }

    public void setQpkgType(int qpkgType) {
        this.qpkgType = qpkgType;
    }
}
