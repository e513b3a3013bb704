/*
 * Adds one NASDetail payload named data to CommonResponse; it is null until set.
 */
package com.zendavel.mobile.models;

public class NASDetailResponse extends CommonResponse {
    private NASDetail data;

    public NASDetail getData() {
        return data;
    }

    public void setData(NASDetail data) {
        this.data = data;
    }
}
