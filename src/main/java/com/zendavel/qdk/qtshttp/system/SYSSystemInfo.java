/*
 * Holds device and session details as a mutable bean of getters and setters, with no validation or
 * derived values. Every string field except status starts empty and isHAL starts false. Setters
 * store whatever they receive, including null. Fields that read like flags or versions, such as
 * rtTranscode, qsync and writable, are kept as raw strings, so callers compare them as text rather
 * than as booleans or numbers.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSSystemInfo {
    private String appVersion = "";
    private String deviceModelName = "";
    private String displayModelName = "";
    private String firmwareVersion = "";
    private boolean isHAL = false;
    private String internalModelName = "";
    private String modelName = "";
    private String qsync = "";
    private String rtTranscode = "";
    /**
     * This is the only field with no initializer. getStatus returns null until setStatus is
     * called, while the other string getters return an empty string.
     */
    private String status;
    private String userHome = "";
    private String userId = "";
    private String writable = "";

    public String getDisplayModelName() {
        return this.displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public String getDeviceModelName() {
        return this.deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getInternalModelName() {
        return this.internalModelName;
    }

    public void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    public String getModelName() {
        return this.modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean isHAL() {
        return this.isHAL;
    }

    public void setHAL(boolean isHAL) {
        this.isHAL = isHAL;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRtTranscode() {
        return this.rtTranscode;
    }

    public void setRtTranscode(String rtTranscode) {
        this.rtTranscode = rtTranscode;
    }

    public String getQsync() {
        return this.qsync;
    }

    public void setQsync(String qsync) {
        this.qsync = qsync;
    }

    public String getWritable() {
        return this.writable;
    }

    public void setWritable(String writable) {
        this.writable = writable;
    }

    public String getUserHome() {
        return this.userHome;
    }

    public void setUserHome(String userHome) {
        this.userHome = userHome;
    }
}
