/*
 * Stores parsed package status rows as parallel string lists, one per field, plus one platform
 * string for the whole document. SYSXmlQpkgStatusParser appends one value to every list per qItem.
 * When only the parser fills it, index i across the lists describes the same package and each
 * list's size equals the item count. Getters return the live lists, so a caller's changes show up
 * here.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

public class SYSXmlQpkgStatus {
    private ArrayList<String> mDisplayName;
    private ArrayList<String> mEnable;
    private ArrayList<String> mInstallPath;
    private ArrayList<String> mInstalled;
    private int mItemCount;
    private ArrayList<String> mName;
    /**
     * Holds a single value, not a list, so each setPlatform call replaces the previous one.
     */
    private String mPlatform;
    private ArrayList<String> mStatus;

    public SYSXmlQpkgStatus() {
        this.mItemCount = 0;
        this.mPlatform = "";

        mName = new ArrayList<String>();
        mDisplayName = new ArrayList<String>();
        mEnable = new ArrayList<String>();
        mInstalled = new ArrayList<String>();
        mStatus = new ArrayList<String>();
        mInstallPath = new ArrayList<String>();
    }

    public int getItemCount() {
        return this.mItemCount;
    }

    public void increaseItemCount() {
        this.mItemCount++;
    }

    public ArrayList<String> getDisplayName() {
        return this.mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName.add(displayName);
    }

    public ArrayList<String> getEnable() {
        return this.mEnable;
    }

    /**
     * Appends rather than replaces, like every list setter in this class.
     */
    public void setEnable(String enalbe) {
        this.mEnable.add(enalbe);
    }

    public ArrayList<String> getInstalled() {
        return this.mInstalled;
    }

    public void setInstalled(String installed) {
        this.mInstalled.add(installed);
    }

    public ArrayList<String> getInstallPath() {
        return this.mInstallPath;
    }

    public void setInstallPath(String installPath) {
        this.mInstallPath.add(installPath);
    }

    public ArrayList<String> getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName.add(name);
    }

    public String getPlatform() {
        return this.mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public ArrayList<String> getStatus() {
        return this.mStatus;
    }

    public void setStatus(String status) {
        this.mStatus.add(status);
    }
}
