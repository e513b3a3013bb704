/*
 * Holds one renderer. The id, name, type, address and volume limit are Strings that start as ""
 * and have getters and setters. The three media flags are set-only, and the player status is an
 * object reference that starts null.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One DMC renderer the video station can play on, with the media kinds it supports and, when
 * active, its player status.
 */
public class VSDMCEntry {

    private String deviceID = "";
    private String deviceName = "";
    private String deviceType = "";
    private String ip = "";
    private String mac = "";
    /**
     * The volume limit is kept as a String, as received, and is not converted to a number.
     */
    private String maxVolume = "";
    /**
     * Each media flag stays false until its setIsXSupported setter runs, so a renderer that was
     * never filled reads as supporting no media.
     */
    private boolean videoSupported = false;
    private boolean photoSupported = false;
    private boolean musicSupported = false;
    /**
     * active starts false and is set through setIsActive. The class comment ties the player status
     * to active renderers, but nothing here keeps the two in step.
     */
    private boolean active = false;
    /**
     * This is the only field with no non-null default: getPlayerStatusEntry returns null until
     * setPlayerStatusEntry is called, so callers must check for null.
     */
    private VSDMCPlayerStatusEntry playerStatusEntry;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setIsVideoSupported(boolean videoSupported) {
        this.videoSupported = videoSupported;
    }

    public void setIsPhotoSupported(boolean photoSupported) {
        this.photoSupported = photoSupported;
    }

    public void setIsMusicSupported(boolean musicSupported) {
        this.musicSupported = musicSupported;
    }

    public boolean isActive() {
        return active;
    }

    public void setIsActive(boolean active) {
        this.active = active;
    }

    public VSDMCPlayerStatusEntry getPlayerStatusEntry() {
        return playerStatusEntry;
    }

    public void setPlayerStatusEntry(VSDMCPlayerStatusEntry playerStatusEntry) {
        this.playerStatusEntry = playerStatusEntry;
    }
}
