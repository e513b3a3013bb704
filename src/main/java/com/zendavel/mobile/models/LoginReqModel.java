package com.zendavel.mobile.models;

/**
 * Body of /authenticate: the NAS session id and user name.
 */
public class LoginReqModel {
    /**
     * Session id from the NAS login, sent as a plain string together with the user name.
     */
    private String sid;
    private String username;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
