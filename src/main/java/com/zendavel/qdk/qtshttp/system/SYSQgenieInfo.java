/*
 * Holds the portable-NAS state, filled only through setters. Until they run, webPort and battery
 * are 0, charging is false and macAddress is "".
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * The extra state a portable (battery-powered) NAS reports at login.
 */
public class SYSQgenieInfo {
    private int webPort = 0;
    private int battery = 0;
    private boolean charging = false;
    private String macAddress = "";

    public void setWebPort(int webPort) {
        this.webPort = webPort;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
