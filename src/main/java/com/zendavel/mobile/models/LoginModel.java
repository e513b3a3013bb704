package com.zendavel.mobile.models;

/**
 * Body of the legacy device login.
 */
public class LoginModel {
    /**
     * The device id is the only field this login sends.
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
