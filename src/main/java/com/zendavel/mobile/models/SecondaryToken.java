/*
 * Serializable holder for one secondary_token string, carried as the data of
 * SecondaryTokenResponse.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

public class SecondaryToken implements Serializable{
    private String secondary_token;

    public String getSecondary_token() {
        return secondary_token;
    }

    public void setSecondary_token(String secondary_token) {
        this.secondary_token = secondary_token;
    }
}
