package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Page of notifications under the reply's "data".
 */
public class NotificationsData {
    /**
     * Null when the reply lacks "data"; LandingActivity counts that as zero.
     */
    private ArrayList<Notifications> data;

    public ArrayList<Notifications> getData() {
        return data;
    }

    public void setData(ArrayList<Notifications> data) {
        this.data = data;
    }
}
