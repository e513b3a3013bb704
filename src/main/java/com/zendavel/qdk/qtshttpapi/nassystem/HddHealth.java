/*
 * Holds one disk's status, number, vendor, health readings and capacity as strings filled through
 * setters. Each starts as "", so a value the reply lacks stays empty, and capacity is kept as text
 * with no units parsed.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

/**
 * One disk entry of a disk health reply, as text.
 */
public class HddHealth {

    private String disk_Status = "";
    private String hDNo = "";
    private String vendor = "";
    private String io_health = "";
    private String health = "";
    private String capacity = "";

    public void setDisk_Status(String disk_Status) {
        this.disk_Status = disk_Status;
    }

    public void setHDNo(String hDNo) {
        this.hDNo = hDNo;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setIo_health(String io_health) {
        this.io_health = io_health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
}
