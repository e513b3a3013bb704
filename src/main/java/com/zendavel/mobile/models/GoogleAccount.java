/*
 * A Serializable account row whose fields match the server's keys by name. checked is the local
 * selection flag kept on the same object.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * A Google account whose contacts the server syncs; checked is the selection in the accounts list.
 */
public class GoogleAccount implements Serializable {
    private String _id;
    private String account_name;
    /**
     * Holds the outcome of the last sync as a single boolean.
     */
    private boolean last_sync_status;
    /**
     * Held as text and not interpreted here.
     */
    private String trigger_break;
    /**
     * With no annotation, Gson matches this flag under the key "checked".
     */
    private boolean checked;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public boolean isLast_sync_status() {
        return last_sync_status;
    }

    public void setLast_sync_status(boolean last_sync_status) {
        this.last_sync_status = last_sync_status;
    }

    public String getTrigger_break() {
        return trigger_break;
    }

    public void setTrigger_break(String trigger_break) {
        this.trigger_break = trigger_break;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
