/*
 * Simple XML reads the createdir reply. strict=false skips unknown elements, and required=false
 * leaves missing ones at 0 or null.
 */
package com.zendavel.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML reply of the NAS createdir call; status 1 means the folder was made.
 */
@Root(strict = false)
public class FolderCreateResponse {
    @Element(name = "status", required = false)
    private int status;

    /**
     * The authentication result is kept as the integer sent.
     */
    @Element(name = "authPassed", required = false)
    private int authPassed;

    @Element(name = "func", required = false)
    private String func;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAuthPassed() {
        return authPassed;
    }

    public void setAuthPassed(int authPassed) {
        this.authPassed = authPassed;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    /**
     * Only status 1 counts as success. A missing status stays 0 and reads as failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }
}
