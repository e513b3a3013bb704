/*
 * Holds seven string properties of a device: id, name, MAC address, protocol version, model, type
 * and IP. Every field starts as an empty string, so getters return "" rather than null until a
 * setter or the constructor supplies a value.
 */
package com.zendavel.qdk.qtshttp.qairplay;

public class Device {

    private String mDeviceId = "", mDeviceName = "", mMac = "", mProtoVers = "", mModel = "", mDeviceType = "", mIP = "";

    public Device() {
    }

    /**
     * The IP is not a parameter, so it stays "" until setIP is called. Any argument passed as null
     * is stored as null.
     */
    public Device(String deviceId, String devName, String mac, String protoVer, String model, String type) {
        this.mDeviceId = deviceId;
        this.mDeviceName = devName;
        this.mMac = mac;
        this.mProtoVers = protoVer;
        this.mModel = model;
        this.mDeviceType = type;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getMacAddress() {
        return mMac;
    }

    public void setMacAddress(String mMac) {
        this.mMac = mMac;
    }

    public String getProtoVer() {
        return mProtoVers;
    }

    public void setProtoVer(String mProtoVers) {
        this.mProtoVers = mProtoVers;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public String getType() {
        return mDeviceType;
    }

    public void setType(String mType) {
        this.mDeviceType = mType;
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String mIP) {
        this.mIP = mIP;
    }
}
