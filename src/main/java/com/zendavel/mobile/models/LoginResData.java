package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * Reply data of /authenticate: the bearer token for the other calls.
 */
public class LoginResData implements Serializable {
    /**
     * Serializable, so the whole object can be put into an Intent or Bundle as is.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
