/*
 * Accumulates a parsed package install-path document. Each package gets one entry in parallel
 * string lists, and a map links a package name to its per-platform install locations.
 * SYSXmlQpkgInstallPathParser fills it by calling the append-style setters in document order.
 * Index i of each list belongs to the i-th package only when every package supplies each field
 * once.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SYSXmlQpkgInstallPath {
    private ArrayList<String> displayName;
    private int itemCount;
    private Map<String, ArrayList<SYSXmlQpkgInstallInfo>> mInstallInfo;
    private ArrayList<String> qpkgname;
    private ArrayList<String> version;
    private ArrayList<String> volumeSelect;

    public SYSXmlQpkgInstallPath() {
        this.itemCount = 0;

        mInstallInfo = new HashMap<String, ArrayList<SYSXmlQpkgInstallInfo>>();
        qpkgname = new ArrayList<String>();
        displayName = new ArrayList<String>();
        version = new ArrayList<String>();
        volumeSelect = new ArrayList<String>();
    }

    /**
     * Returns the live map. Its keys are package names exactly as read, and each list keeps
     * document order.
     */
    public Map<String, ArrayList<SYSXmlQpkgInstallInfo>> getInstallInfo() {
        return this.mInstallInfo;
    }

    /**
     * Appends to the list for qpkgName, creating the list on first use. Repeated entries for the
     * same platform are kept side by side, not merged.
     */
    public void setInstallInfo(String qpkgName, SYSXmlQpkgInstallInfo installInfo) {
        ArrayList<SYSXmlQpkgInstallInfo> installInfoList = this.mInstallInfo.get(qpkgName);
        if (installInfoList == null) {
            installInfoList = new ArrayList<>();
        }
        installInfoList.add(installInfo);
        this.mInstallInfo.put(qpkgName, installInfoList);
    }

    public ArrayList<String> getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName.add(displayName);
    }

    public ArrayList<String> getQpkgname() {
        return this.qpkgname;
    }

    public void setQpkgname(String qpkgname) {
        this.qpkgname.add(qpkgname);
    }

    public ArrayList<String> getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version.add(version);
    }

    public ArrayList<String> getVolumeSelect() {
        return this.volumeSelect;
    }

    public void setVolumeSelect(String volumeSelect) {
        this.volumeSelect.add(volumeSelect);
    }

    /**
     * Drops the last entry, which lets the parser replace the default volume choice it appended.
     * Does nothing when the list is empty.
     */
    public void removeVolumeSelect() {
        if (this.volumeSelect.size() > 0) {
            ArrayList<String> tmpList = this.volumeSelect;
            tmpList.remove(this.volumeSelect.size() - 1);
        }
    }

    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Kept separately from the lists. The parser increments it once per package name.
     */
    public void increaseItemCount() {
        this.itemCount++;
    }
}
