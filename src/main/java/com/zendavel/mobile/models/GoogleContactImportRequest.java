/*
 * Holds a string id and an is_full_sync flag; the id stays null and the flag reads false until
 * set, with is_full_sync() as its getter.
 */
package com.zendavel.mobile.models;

/**
 * Description: Model for importing contacts from google account
 */

public class GoogleContactImportRequest {
  private String id;
  private boolean is_full_sync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean is_full_sync() {
        return is_full_sync;
    }

    public void setIs_full_sync(boolean is_full_sync) {
        this.is_full_sync = is_full_sync;
    }
}
