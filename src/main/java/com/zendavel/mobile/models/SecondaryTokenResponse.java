/*
 * Serializable reply that adds a SecondaryToken data field to the fields of CommonResponse.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

public class SecondaryTokenResponse extends CommonResponse implements Serializable{
    private SecondaryToken data;

    public SecondaryToken getData() {
        return data;
    }

    public void setData(SecondaryToken data) {
        this.data = data;
    }
}
