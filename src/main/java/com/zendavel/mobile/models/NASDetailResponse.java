package com.zendavel.mobile.models;

import com.zendavel.mobile.mycontacts.CommonResource;

/**
 * Extends CommonResource, not CommonResponse like the other replies here.
 */
public class NASDetailResponse extends CommonResource {
    private NASDetail data;

    public NASDetail getData() {
        return data;
    }

    public void setData(NASDetail data) {
        this.data = data;
    }
}
