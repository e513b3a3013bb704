/*
 * Adds one NotificationsData payload named data to CommonResponse; it is null until set.
 */
package com.zendavel.mobile.models;

public class NotificationsResponse extends CommonResponse {

    private NotificationsData data;

    public NotificationsData getData() {
        return data;
    }

    public void setData(NotificationsData data) {
        this.data = data;
    }
}
