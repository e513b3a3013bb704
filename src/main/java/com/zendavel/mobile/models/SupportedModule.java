/*
 * Holds one is_active flag, which stays false until setIs_active is called.
 */
package com.zendavel.mobile.models;

public class SupportedModule {
    private boolean is_active;

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
}
