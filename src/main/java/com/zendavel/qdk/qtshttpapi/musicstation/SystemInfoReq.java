/*
 * Gathers the model, firmware and host values of a system info reply, plus the reply's list of
 * station services, all supplied through setters. The class offers setters only. The strings start
 * as "", but the service list starts as null.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

import java.util.ArrayList;

/**
 * The NAS model, firmware and host facts of a system info reply, with its station services.
 */
public class SystemInfoReq {

    private String modelName = "";
    private String internalModelName = "";
    private String platform = "";
    private String customModelName = "";
    private String displayModelName = "";
    /**
     * Version, build and build time arrive as three separate strings and are stored without being
     * joined or parsed.
     */
    private String firmwareVersion = "";
    private String firmwareBuild = "";
    private String firmwareBuildTime = "";
    private String specVersion = "";
    private String hostName = "";
    private String demoSiteSupport = "";
    private String proxy = "";
    /**
     * Unlike the string fields this has no initial value, so it stays null until setServiceList is
     * called.
     */
    private ArrayList<StationServiceInfo> serviceList;

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCustomModelName(String customModelName) {
        this.customModelName = customModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareBuild(String firmwareBuild) {
        this.firmwareBuild = firmwareBuild;
    }

    public void setFirmwareBuildTime(String firmwareBuildTime) {
        this.firmwareBuildTime = firmwareBuildTime;
    }

    public void setSpecVersion(String specVersion) {
        this.specVersion = specVersion;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setDemoSiteSupport(String demoSiteSupport) {
        this.demoSiteSupport = demoSiteSupport;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list show through here.
     */
    public void setServiceList(ArrayList<StationServiceInfo> serviceList) {
        this.serviceList = serviceList;
    }
}
