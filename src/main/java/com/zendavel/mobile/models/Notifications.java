/*
 * Carries one entry of the import and export notification list as Gson maps it from JSON. Field
 * names match the JSON keys, so renaming one breaks the mapping. Every value is kept as the text
 * the server sent, with no parsing or checking.
 */
package com.zendavel.mobile.models;

/**
 * One import or export result in the notification list.
 */
public class Notifications {
    private String _id;
    private String type;
    private String sub_type;
    private String status;
    private String import_from;
    /**
     * Kept as the server's text, not a parsed time, so sorting or formatting it is left to the
     * caller.
     */
    private String logged_on;
    /**
     * Defaults to false when the JSON has no "read" key.
     */
    private boolean read;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImport_from() {
        return import_from;
    }

    public void setImport_from(String import_from) {
        this.import_from = import_from;
    }

    public String getLogged_on() {
        return logged_on;
    }

    public void setLogged_on(String logged_on) {
        this.logged_on = logged_on;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
