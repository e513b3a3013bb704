package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * A DMC renderer list reply: its status, the device count the station reports and the devices
 * read.
 */
public class VSXmlDmcRenderListResult {

    /**
     * "-1" stays when the reply had no status element.
     */
    private String mStatus = "-1";
    /**
     * This is the station's count as text. Nothing here ties it to the size of getDeviceList().
     */
    private String mDeviceCount = "";
    /**
     * The list is created once and never replaced, so a reference taken early sees devices added
     * later.
     */
    private ArrayList<VSXmlDmcRenderDeviceInfo> mDeviceList = new ArrayList<VSXmlDmcRenderDeviceInfo>();

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getDeviceCount() {
        return mDeviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.mDeviceCount = deviceCount;
    }

    /**
     * Returns the live list; the parser adds each device to it.
     */
    public ArrayList<VSXmlDmcRenderDeviceInfo> getDeviceList() {
        return mDeviceList;
    }
}
