package com.zendavel.qdk.qtshttp.system;

/**
 * Model names and firmware version read from the NAS login page before any login; each stays ""
 * when its tag is missing.
 */
public class XmlSystemInfo {
    /**
     * Each field starts as "" so a getter on an untouched object never returns null; the setters
     * store whatever they get, null included.
     */
    private String modelName = "";
    private String displayModelName = "";
    private String firmwareVersion = "";

    public String getModelName() {
        return this.modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDisplayModelName() {
        return this.displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
