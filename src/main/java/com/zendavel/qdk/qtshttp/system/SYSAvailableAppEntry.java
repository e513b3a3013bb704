/*
 * Holds one package offered by App Center. Only the name and the volume-choice value can be read
 * back; the display name and version are set but have no getter here.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * One package App Center offers; installToVolumeSelectable holds a QPKG_TO_VOLUME_CHOOSE_* value
 * from SYSDefineValue.
 */
public class SYSAvailableAppEntry {
    private String qpkgName = "";
    private String displayName = "";
    private String version = "";
    /**
     * An entry whose setter is never called reads as QPKG_TO_VOLUME_CHOOSE_TO_DEFAULT_ONLY, so an
     * unset value never becomes 0 by accident.
     */
    private int installToVolumeSelectable = SYSDefineValue.QPKG_TO_VOLUME_CHOOSE_TO_DEFAULT_ONLY;

    public String getQpkgName() {
        return this.qpkgName;
    }

    public void setQpkgName(String qpkgName) {
        this.qpkgName = qpkgName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getInstallToVolumeSelectable() {
        return this.installToVolumeSelectable;
    }

    public void setInstallToVolumeSelectable(int installToVolumeSelectable) {
        this.installToVolumeSelectable = installToVolumeSelectable;
    }
}
