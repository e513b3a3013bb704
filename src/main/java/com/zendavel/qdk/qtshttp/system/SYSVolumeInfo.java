/*
 * Holds one volume as three values, each with a getter and setter.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * One NAS volume; the status is a VOLUME_STATUS_* value from SYSDefineValue, -1 when not reported.
 */
public class SYSVolumeInfo {
    /**
     * The volume number is kept as a String, exactly as received, and is not parsed.
     */
    private String volumeNumber = "";
    private String volumeLabel = "";
    /**
     * A volume whose status was never set reads as VOLUME_STATUS_UNKNOWN, not as 0.
     */
    private int volumeStatus = SYSDefineValue.VOLUME_STATUS_UNKNOWN;

    public String getVolumeNumber() {
        return this.volumeNumber;
    }

    public void setVolumeNumber(String volumeNumber) {
        this.volumeNumber = volumeNumber;
    }

    public String getVolumeLabel() {
        return this.volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }

    public int getVolumeStatus() {
        return this.volumeStatus;
    }

    public void setVolumeStatus(int volumeStatus) {
        this.volumeStatus = volumeStatus;
    }
}
