/*
 * Carries the values of a system login reply as strings, written through setters by whatever
 * parses the reply. Getters exist only for the session id, the firmware version, the system and
 * web ports with their enable flags, and the msv2 web flag, so those are the values other code can
 * read from here. Every field starts as "", so a missing tag reads as an empty string rather than
 * null. Ports and flags stay text, and a caller must parse them itself.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * What the NAS system login reply tells about the NAS and its music station web ports, as text.
 */
public class SystemAuthLoginResultInfo {

    private String authPassed = "";
    /**
     * The session id of the login; getAuthSid hands it back unchanged, and it stays "" if the
     * reply carried none.
     */
    private String authSid = "";
    private String isAdmin = "";
    private String errorValue = "";
    private String version = "";
    private String build = "";
    private String platform = "";
    private String modelName = "";
    private String displayModelName = "";
    private String internalModelName = "";
    private String deviceModelName = "";
    /**
     * System ports are held apart from the web ports below, and each plain and SSL pair is set and
     * read on its own, so nothing here keeps the pairs consistent.
     */
    private String systemPort = "";
    private String systemSSLPort = "";
    /**
     * The enable flags are kept as the strings that came in; getWebEnable and getWebSSLEnable
     * return them with no conversion to boolean.
     */
    private String webEnable = "";
    private String webPort = "";
    private String webSSLEnable = "";
    private String webSSLPort = "";
    /**
     * Set and read independently of webEnable; this class never combines the two flags, so which
     * one decides a port is up to the caller.
     */
    private String msv2WebEnabled = "";
    private String msv2WebSSLEnabled = "";
    private String multimediaEnabled = "";
    private String musicStationEnable = "";

    public void setAuthPassed(String authPassed) {
        this.authPassed = authPassed;
    }

    public String getAuthSid() {
        return authSid;
    }

    public void setAuthSid(String authSid) {
        this.authSid = authSid;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setErrorValue(String errorValue) {
        this.errorValue = errorValue;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getSystemPort() {
        return systemPort;
    }

    public void setSystemPort(String systemPort) {
        this.systemPort = systemPort;
    }

    public String getSystemSSLPort() {
        return systemSSLPort;
    }

    public void setSystemSSLPort(String systemSSLPort) {
        this.systemSSLPort = systemSSLPort;
    }

    public String getWebEnable() {
        return webEnable;
    }

    public void setWebEnable(String webEnable) {
        this.webEnable = webEnable;
    }

    public String getWebPort() {
        return webPort;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }

    public String getWebSSLEnable() {
        return webSSLEnable;
    }

    public void setWebSSLEnable(String webSSLEnable) {
        this.webSSLEnable = webSSLEnable;
    }

    public String getWebSSLPort() {
        return webSSLPort;
    }

    public void setWebSSLPort(String webSSLPort) {
        this.webSSLPort = webSSLPort;
    }

    public String getMsv2WebEnabled() {
        return msv2WebEnabled;
    }

    public void setMsv2WebEnabled(String msv2WebEnabled) {
        this.msv2WebEnabled = msv2WebEnabled;
    }

    public void setMsv2WebSSLEnabled(String msv2WebSSLEnabled) {
        this.msv2WebSSLEnabled = msv2WebSSLEnabled;
    }

    public void setMultimediaEnabled(String multimediaEnabled) {
        this.multimediaEnabled = multimediaEnabled;
    }

    public void setMusicStationEnable(String musicStationEnable) {
        this.musicStationEnable = musicStationEnable;
    }
}
