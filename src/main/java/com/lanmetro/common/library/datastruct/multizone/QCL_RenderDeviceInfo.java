/*
 * Holds the description of one render device: its network identity, capabilities, settings and
 * player status, all as strings except the status object. deviceName, deviceID and deviceType are
 * declared again here and shadow the inherited fields. The name and id setters write both copies,
 * while setDeviceType keeps the raw type locally and stores a fixed descriptive label in the
 * inherited field. The player status exists twice, as a QCL_DmcPlayerStatus reference and as flat
 * playerStatus* strings, and nothing in the class links the two.
 */
package com.lanmetro.common.library.datastruct.multizone;

public class QCL_RenderDeviceInfo extends QCL_BaseMultizoneInfo {

    /**
     * These three fields hide the inherited ones of the same names. getDeviceName, getDeviceID and
     * getDeviceType return the local copies, so getDeviceType returns the raw value rather than
     * the label stored in the base class.
     */
    private String deviceName = "";
    private String deviceID = "";
    private String ip = "";
    private String type = "";
    private String maxVolume = "";
    private String mac = "";
    private String protovers = "";
    private String model = "";
    private String deviceType = "";
    private String deviceSubtype = "";
    /**
     * Null until setDmcPlayerStatus is called, so getDmcPlayerStatus can return null and callers
     * must check before use.
     */
    private QCL_DmcPlayerStatus playerStatus = null;
    private String location = "";
    private String apiType = "";
    private String active = "";
    private String icon = "";
    private String sampleRateAllowValue = "";
    private String sampleRateSettingValue = "";
    private String dsdPassAllowValue = "";
    private String dsdPassSettingValue = "";
    /**
     * Flat copies of a few player status values. They are set independently and are not refreshed
     * when playerStatus changes, nor the reverse.
     */
    private String playerStatusPlayerType = "";
    private String playerStatusPlayerState = "";
    private String playerStatusAppType = "";
    private String playerStatusTrackType = "";
    private String playerStatusTrackContentType = "";
    private String playerStatusCurrTime = "";
    private String playerStatusVolume = "";
    private String playerStatusRepeatMode = "";

    /**
     * Leaves every field at its default and does not touch the inherited fields, so the inherited
     * deviceType keeps whatever the base class gives it until setDeviceType runs.
     */
    public QCL_RenderDeviceInfo(){}

    //*********************************************************************************
    //*  Getter and setter method
    //*********************************************************************************
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Writes both the local and the inherited name, so either view returns the same value.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        super.deviceName = deviceName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        super.deviceID = deviceID;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProtovers() {
        return protovers;
    }

    public void setProtovers(String protovers) {
        this.protovers = protovers;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        // A null type is ignored entirely: neither the raw value nor the inherited label changes.
        // Otherwise the raw value is stored as given and matched case-insensitively against whole
        // names. For example, "alsa_usb" equals "ALSA_USB" and sets the label "Nas alsa usb
        // device", while "ALSA" matches only the plain ALSA branch, because equalsIgnoreCase
        // compares full strings.
        if (deviceType != null)
        {
            this.deviceType = deviceType;

            if (deviceType.equalsIgnoreCase("DLNA"))
            {
                super.deviceType = "Nas dlna device";
            }
            else if (deviceType.equalsIgnoreCase("Airplay"))
            {
                super.deviceType = "Nas Airplay device";
            }
            else if (deviceType.equalsIgnoreCase("Chromecast"))
            {
                super.deviceType = "Nas chromecast device";
            }
            else if (deviceType.equalsIgnoreCase("ALSA_HDMI"))
            {
                super.deviceType = "Nas alsa hdmi device";
            }
            else if (deviceType.equalsIgnoreCase("ALSA_USB"))
            {
                super.deviceType = "Nas alsa usb device";
            }
            else if (deviceType.equalsIgnoreCase("ALSA_ANALOG"))
            {
                super.deviceType = "Nas alsa analog device";
            }
            else if (deviceType.equalsIgnoreCase("ALSA"))
            {
                super.deviceType = "Nas alsa device";
            }
            else if (deviceType.equalsIgnoreCase("USB"))
            {
                super.deviceType = "Nas usb device";
            }
            else if (deviceType.equalsIgnoreCase("ANALOG"))
            {
                super.deviceType = "Nas analog device";
            }
            else
            {
                // Any unlisted value, including an empty string or a near miss such as
                // "ALSA_OPTICAL", falls back to the DLNA label, while the raw value kept locally
                // is still the unlisted one.
                super.deviceType = "Nas dlna device";
            }
        }
    }

    public String getDeviceSubtype() {
        return deviceSubtype;
    }

    public void setDeviceSubtype(String deviceSubtype) {
        this.deviceSubtype = deviceSubtype;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public QCL_DmcPlayerStatus getDmcPlayerStatus() {
        return playerStatus;
    }

    /**
     * Stores the given reference without copying, so later changes made through the caller's
     * object show up here. Passing null clears it.
     */
    public void setDmcPlayerStatus(QCL_DmcPlayerStatus playerStatus) {
        this.playerStatus = playerStatus;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The allow and setting values for sample rate and DSD pass are kept as separate strings.
     * Nothing here checks that a setting value is among the allowed ones.
     */
    public String getSampleRateAllowValue() {
        return sampleRateAllowValue;
    }

    public void setSampleRateAllowValue(String sampleRateAllowValue) {
        this.sampleRateAllowValue = sampleRateAllowValue;
    }

    public String getSampleRateSettingValue() {
        return sampleRateSettingValue;
    }

    public void setSampleRateSettingValue(String sampleRateSettingValue) {
        this.sampleRateSettingValue = sampleRateSettingValue;
    }

    public String getDsdPassAllowValue() {
        return dsdPassAllowValue;
    }

    public void setDsdPassAllowValue(String dsdPassAllowValue) {
        this.dsdPassAllowValue = dsdPassAllowValue;
    }

    public String getDsdPassSettingValue() {
        return dsdPassSettingValue;
    }

    public void setDsdPassSettingValue(String dsdPassSettingValue) {
        this.dsdPassSettingValue = dsdPassSettingValue;
    }

    public String getPlayerStatusPlayerType() {
        return playerStatusPlayerType;
    }

    public void setPlayerStatusPlayerType(String playerStatusPlayerType) {
        this.playerStatusPlayerType = playerStatusPlayerType;
    }

    public String getPlayerStatusPlayerState() {
        return playerStatusPlayerState;
    }

    public void setPlayerStatusPlayerState(String playerStatusPlayerState) {
        this.playerStatusPlayerState = playerStatusPlayerState;
    }

    public String getPlayerStatusAppType() {
        return playerStatusAppType;
    }

    public void setPlayerStatusAppType(String playerStatusAppType) {
        this.playerStatusAppType = playerStatusAppType;
    }

    public String getPlayerStatusTrackType() {
        return playerStatusTrackType;
    }

    public void setPlayerStatusTrackType(String playerStatusTrackType) {
        this.playerStatusTrackType = playerStatusTrackType;
    }

    public String getPlayerStatusTrackContentType() {
        return playerStatusTrackContentType;
    }

    public void setPlayerStatusTrackContentType(String playerStatusTrackContentType) {
        this.playerStatusTrackContentType = playerStatusTrackContentType;
    }

    public String getPlayerStatusCurrTime() {
        return playerStatusCurrTime;
    }

    public void setPlayerStatusCurrTime(String playerStatusCurrTime) {
        this.playerStatusCurrTime = playerStatusCurrTime;
    }

    public String getPlayerStatusVolume() {
        return playerStatusVolume;
    }

    public void setPlayerStatusVolume(String playerStatusVolume) {
        this.playerStatusVolume = playerStatusVolume;
    }

    public String getPlayerStatusRepeatMode() {
        return playerStatusRepeatMode;
    }

    public void setPlayerStatusRepeatMode(String playerStatusRepeatMode) {
        this.playerStatusRepeatMode = playerStatusRepeatMode;
    }
}
