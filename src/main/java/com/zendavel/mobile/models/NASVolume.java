/*
 * Holds one storage volume's details, all as Strings, including size, RAID, status, lock and
 * encryption values, and prints them all through toString.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java derives one from the class shape;
 * adding or removing a field stops earlier serialized copies from reading back.
 */
public class NASVolume implements Serializable {

    /**
     * Sizes and counts are kept as text and nothing here parses them, so any arithmetic needs the
     * caller to convert them and to handle values that are not numbers.
     */
    private String volume_status;
    private String volume_id;
    private String used_size;
    private String raid_disk_cnt;
    private String volume_name;
    private String raid_level;
    private String capacity;
    private String volume_encrypt;
    /**
     * raid_disk_list is a single String, not a list, so nothing here splits it into disks.
     */
    private String raid_disk_list;
    private String volume_lock;
    private String free_size;
    private String volume_unit;

    /**
     * Sets no field, so every value starts null.
     */
    public NASVolume() {
        super();
    }

    public String getVolume_status() {
        return volume_status;
    }

    public void setVolume_status(String volume_status) {
        this.volume_status = volume_status;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getUsed_size() {
        return used_size;
    }

    public void setUsed_size(String used_size) {
        this.used_size = used_size;
    }

    public String getRaid_disk_cnt() {
        return raid_disk_cnt;
    }

    public void setRaid_disk_cnt(String raid_disk_cnt) {
        this.raid_disk_cnt = raid_disk_cnt;
    }

    public String getVolume_name() {
        return volume_name;
    }

    public void setVolume_name(String volume_name) {
        this.volume_name = volume_name;
    }

    public String getRaid_level() {
        return raid_level;
    }

    public void setRaid_level(String raid_level) {
        this.raid_level = raid_level;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getVolume_encrypt() {
        return volume_encrypt;
    }

    public void setVolume_encrypt(String volume_encrypt) {
        this.volume_encrypt = volume_encrypt;
    }

    public String getRaid_disk_list() {
        return raid_disk_list;
    }

    public void setRaid_disk_list(String raid_disk_list) {
        this.raid_disk_list = raid_disk_list;
    }

    public String getVolume_lock() {
        return volume_lock;
    }

    public void setVolume_lock(String volume_lock) {
        this.volume_lock = volume_lock;
    }

    public String getFree_size() {
        return free_size;
    }

    public void setFree_size(String free_size) {
        this.free_size = free_size;
    }

    public String getVolume_unit() {
        return volume_unit;
    }

    public void setVolume_unit(String volume_unit) {
        this.volume_unit = volume_unit;
    }

    /**
     * Joins all twelve fields in declaration order after the literal ClassPojo prefix; a null
     * field prints as the word null, so a volume with only volume_id "1" shows "volume_status =
     * null, volume_id = 1, ..." and so on.
     */
    @Override
    public String toString() {
        return "ClassPojo [volume_status = " + volume_status + ", volume_id = " + volume_id + ", used_size = " + used_size + ", raid_disk_cnt = " + raid_disk_cnt + ", volume_name = " + volume_name + ", raid_level = " + raid_level + ", capacity = " + capacity + ", volume_encrypt = " + volume_encrypt + ", raid_disk_list = " + raid_disk_list + ", volume_lock = " + volume_lock + ", free_size = " + free_size + ", volume_unit = " + volume_unit + "]";
    }
}
