/*
 * Holds cloud-link settings for mail: an enabled flag, a maximum file size in MB that defaults to
 * 10, a list of hosts and a Google-account flag.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import java.util.ArrayList;

public class MMSCloudLinkInfo {
    private boolean isCloudlinkEnabled=false;
    private int maxFileSizeMB=10;
    private ArrayList<String> hostList=null;
    private boolean hasGoogleAccout=false;

    public boolean isCloudlinkEnabled() {
        return isCloudlinkEnabled;
    }

    public void setCloudlinkEnabled(boolean cloudlinkEnabled) {
        isCloudlinkEnabled = cloudlinkEnabled;
    }

    public int getMaxFileSizeMB() {
        return maxFileSizeMB;
    }

    public void setMaxFileSizeMB(int maxFileSizeMB) {
        // Negative sizes are ignored, so setMaxFileSizeMB(-5) leaves the old value, such as 10;
        // zero is accepted.
        if(maxFileSizeMB<0) return;
        this.maxFileSizeMB = maxFileSizeMB;
    }

    /**
     * Returns null until setHostList is first called. After that it returns the internal list
     * itself, so callers can change it.
     */
    public ArrayList<String> getHostList() {
        return hostList;
    }

    /**
     * Copies the given entries into a list this object owns, so later changes to the caller's list
     * do not show here. The argument must not be null, because ArrayList.addAll(null) throws
     * NullPointerException.
     */
    public void setHostList(ArrayList<String> hostList) {
        if(this.hostList==null)
            this.hostList = new ArrayList<String>();
        else {
            this.hostList.clear();
        }
        if(this.hostList!=null)
            this.hostList.addAll(hostList);
    }

    public boolean isHasGoogleAccout() {
        return hasGoogleAccout;
    }

    public void setHasGoogleAccout(boolean hasGoogleAccout) {
        this.hasGoogleAccout = hasGoogleAccout;
    }
}
