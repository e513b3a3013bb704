/*
 * Holds one NAS from a cloud device list together with the account it was read under, so the qid
 * and tokens travel with the device's names, ids, ports and address lists. Strings and ports have
 * getters and setters. The four address lists have only getters, so a caller fills them by adding
 * to the list returned, which is this object's own. At construction, unset values are "", 0 or an
 * empty list, never null.
 */
package com.zendavel.tutkcontroller.definevalue;

import java.util.ArrayList;

/**
 * A NAS as the cloud device list describes it, with the cloud account (qid and tokens) it was read
 * under. Unset strings are "", unset ports 0.
 */
public class CloudDeviceInfo {
    /**
     * These three describe the account the list was read under rather than the device. A token
     * held here changes only when setAccessToken or setRefreshToken is called.
     */
    private String qid = "";
    private String accessToken = "";
    private String refreshToken = "";
    private String modelName = "";
    private String displayModelName = "";
    private String deviceName = "";
    private String deviceId = "";
    private String mac0 = "";
    private String myQNAPcloudAddress = "";
    /**
     * Only 0 and 1 are named in the comment; setBelongType stores any int without a check, so
     * other values reach readers unchanged.
     */
    private int belongType = 0;     // 0: my device, 1: shared to me
    /**
     * The four ports default to 0 for unset and are ints here, while the station reply classes
     * keep ports as text.
     */
    private int internalPort = 0;
    private int externalPort = 0;
    private int internalSslPort = 0;
    private int externalSslPort = 0;
    private ArrayList<String> lanIpV4List = new ArrayList<>();
    private ArrayList<String> lanIpV6List = new ArrayList<>();
    private ArrayList<String> wanIpV4List = new ArrayList<>();
    private ArrayList<String> wanIpV6List = new ArrayList<>();

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDisplayModelName() {
        return displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac0() {
        return mac0;
    }

    public void setMac0(String mac0) {
        this.mac0 = mac0;
    }

    public String getMyQNAPcloudAddress() {
        return myQNAPcloudAddress;
    }

    public void setMyQNAPcloudAddress(String myQNAPcloudAddress) {
        this.myQNAPcloudAddress = myQNAPcloudAddress;
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public int getInternalPort() {
        return internalPort;
    }

    public void setInternalPort(int internalPort) {
        this.internalPort = internalPort;
    }

    public int getExternalPort() {
        return externalPort;
    }

    public void setExternalPort(int externalPort) {
        this.externalPort = externalPort;
    }

    public int getInternalSslPort() {
        return internalSslPort;
    }

    public void setInternalSslPort(int internalSslPort) {
        this.internalSslPort = internalSslPort;
    }

    public int getExternalSslPort() {
        return externalSslPort;
    }

    public void setExternalSslPort(int externalSslPort) {
        this.externalSslPort = externalSslPort;
    }

    /**
     * Returns the held list itself, not a copy, so code that adds addresses to it writes them into
     * this device.
     */
    public ArrayList<String> getLanIpV4List() {
        return lanIpV4List;
    }

    public ArrayList<String> getLanIpV6List() {
        return lanIpV6List;
    }

    public ArrayList<String> getWanIpV4List() {
        return wanIpV4List;
    }

    public ArrayList<String> getWanIpV6List() {
        return wanIpV6List;
    }
}
