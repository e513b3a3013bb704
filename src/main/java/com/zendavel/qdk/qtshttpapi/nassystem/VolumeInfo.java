/*
 * Holds one volume's value, state, member disks, status, file system type and label as strings
 * written through setters. All six start as "". volumeDisks keeps the disk listing as one string,
 * so any split into single disks is left to the reader.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

/**
 * One volume of a volume list reply, as text.
 */
public class VolumeInfo {

    private String volumeValue = "";
    private String volumeStat = "";
    private String volumeDisks = "";
    private String volumeStatus = "";
    private String fstype = "";
    private String volumeLabel = "";

    public void setVolumeValue(String volumeValue) {
        this.volumeValue = volumeValue;
    }

    public void setVolumeStat(String volumeStat) {
        this.volumeStat = volumeStat;
    }

    public void setVolumeDisks(String volumeDisks) {
        this.volumeDisks = volumeDisks;
    }

    public void setVolumeStatus(String volumeStatus) {
        this.volumeStatus = volumeStatus;
    }

    public void setFstype(String fstype) {
        this.fstype = fstype;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }
}
