package com.lanmetro.common.library.datastruct;

/**
 * A NAS volume offered for installing a station: its label and its number.
 */
public class QCL_VolumeInfo {
    /**
     * Both fields are text, the number included. They start empty, so an unfilled entry reads as
     * "" rather than null.
     */
    private String volumeLabel = "";
    private String volumeNumber = "";

    public String getVolumeLabel() {
        return volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }

    public String getVolumeNumber() {
        return volumeNumber;
    }

    public void setVolumeNumber(String volumeNumber) {
        this.volumeNumber = volumeNumber;
    }
}
