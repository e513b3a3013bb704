/*
 * Holds parsed volume rows as three parallel string lists and a separate row count, filled by
 * SYSXmlVolumeInfoParser. Each list grows once per matching tag, apart from the counter. The count
 * and the list sizes agree only when every row has exactly one of each field.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

public class SYSXmlVolumeInfo {
    private int mItemCount;
    private ArrayList<String> volumeLabel;
    private ArrayList<String> volumeNo;
    private ArrayList<String> volumeStatus;

    public SYSXmlVolumeInfo() {
        this.mItemCount = 0;

        volumeNo = new ArrayList<String>();
        volumeLabel = new ArrayList<String>();
        volumeStatus = new ArrayList<String>();
    }

    public int getItemCount() {
        return this.mItemCount;
    }

    /**
     * Incremented once per closing row tag, not when a value is appended.
     */
    public void increaseItemCount() {
        this.mItemCount++;
    }

    public ArrayList<String> getVolumeNo() {
        return this.volumeNo;
    }

    public void setVolumeNo(String volNo) {
        this.volumeNo.add(volNo);
    }

    public ArrayList<String> getVolumeLabel() {
        return this.volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel.add(volumeLabel);
    }

    public ArrayList<String> getVolumeStatus() {
        return this.volumeStatus;
    }

    public void setVolumeStatus(String volumeStatus) {
        this.volumeStatus.add(volumeStatus);
    }
}
