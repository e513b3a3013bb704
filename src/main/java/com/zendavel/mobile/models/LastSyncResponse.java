/*
 * Adds one LastSyncData payload named data to CommonResponse; it stays null until set.
 */
package com.zendavel.mobile.models;

public class LastSyncResponse extends CommonResponse {
    private LastSyncData data;

    public LastSyncData getData() {
        return data;
    }

    public void setData(LastSyncData data) {
        this.data = data;
    }
}
