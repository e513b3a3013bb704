/*
 * Holds two strings, id and trigger_break, each null until set; trigger_break is a String rather
 * than a boolean, so whatever value the caller passes is stored unchanged.
 */
package com.zendavel.mobile.models;

/**
 * Description: Model for break the google contact sync.
 */

public class GoogleContactUpdateRequest {
    private String id;
    private String trigger_break;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrigger_break() {
        return trigger_break;
    }

    public void setTrigger_break(String trigger_break) {
        this.trigger_break = trigger_break;
    }
}
