package com.zendavel.mobile.models;

/**
 * When this device last uploaded its phone book.
 */
public class LastSyncData {
    /**
     * Kept as the server's raw string; nothing here parses it into a date.
     */
    private String logged_on;

    public String getLogged_on() {
        return logged_on;
    }

    public void setLogged_on(String logged_on) {
        this.logged_on = logged_on;
    }
}
