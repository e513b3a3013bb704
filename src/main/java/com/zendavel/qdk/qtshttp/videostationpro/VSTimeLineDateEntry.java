package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One day of a timeline month and the number of media on it.
 */
public class VSTimeLineDateEntry {

    /**
     * Starts at 0, so a day whose count was never set reads as empty.
     */
    private int count = 0;
    private String date = "";

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
