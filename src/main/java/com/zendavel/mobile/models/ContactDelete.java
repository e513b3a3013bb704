/*
 * Carries a single is_active flag; as a primitive boolean it reads false until set.
 */
package com.zendavel.mobile.models;

/**
 * Description: Model for Delete contact
 */

public class ContactDelete {
    private boolean is_active;

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
}
