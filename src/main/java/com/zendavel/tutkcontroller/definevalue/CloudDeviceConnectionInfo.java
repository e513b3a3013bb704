/*
 * Describes how a client can reach one cloud device: a cloud link id, the client's public address,
 * four ports and five address lists. Strings start as "" and ports as 0, so an unset value is
 * empty or zero rather than null. The lists have getters but no setters, so callers fill them by
 * adding to the list each getter returns.
 */
package com.zendavel.tutkcontroller.definevalue;

import java.util.ArrayList;

/**
 * How to reach one cloud device: its cloud link id, the client's public address, the service
 * ports and the LAN, WAN and DDNS addresses. An empty vlinkId means the device has no cloud link.
 */
public class CloudDeviceConnectionInfo {
    private String vlinkId = "";
    private String clientPublicIp = "";
    /**
     * Internal and external ports, plain and SSL, are four separate ints; 0 means unset, and no
     * setter checks the range.
     */
    private int internalPort = 0;
    private int externalPort = 0;
    private int internalSslPort = 0;
    private int externalSslPort = 0;
    private ArrayList<String> lanIpV4List = new ArrayList<>();
    private ArrayList<String> lanIpV6List = new ArrayList<>();
    private ArrayList<String> wanIpV4List = new ArrayList<>();
    private ArrayList<String> wanIpV6List = new ArrayList<>();
    /**
     * getDdnsList returns this same list object, so adding to the returned list changes this
     * object.
     */
    private ArrayList<String> ddnsList = new ArrayList<>();

    public String getVlinkId() {
        return vlinkId;
    }

    public void setVlinkId(String vlinkId) {
        this.vlinkId = vlinkId;
    }

    public String getClientPublicIp() {
        return clientPublicIp;
    }

    public void setClientPublicIp(String clientPublicIp) {
        this.clientPublicIp = clientPublicIp;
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

    public ArrayList<String> getDdnsList() {
        return ddnsList;
    }
}
