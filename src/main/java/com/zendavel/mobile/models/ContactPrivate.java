package com.zendavel.mobile.models;

/**
 * Description: Model for contact private data request
 */

public class ContactPrivate {
    /**
     * Primitive flag, so it is false unless set explicitly.
     */
    private boolean is_locked;

    public boolean is_locked() {
        return is_locked;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }
}
