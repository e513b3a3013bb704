/*
 * Collects the choices for one export: which export types, which contacts and groups, and three
 * boolean flags, all stored as given with no checks.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Description: Model for export contact request
 */

public class ExportContactRequest {

    /**
     * The three lists are held by reference and stay null until set.
     */
    private ArrayList<String> export_type;
    private ArrayList<String> contact_ids;
    private ArrayList<String> group_ids;
    /**
     * The flags are primitives, so an unset flag reads false rather than null, unlike the lists.
     */
    private boolean is_locked;
    private boolean is_active;
    private boolean is_favorite;

    public ArrayList<String> getExport_type() {
        return export_type;
    }

    public void setExport_type(ArrayList<String> export_type) {
        this.export_type = export_type;
    }

    public ArrayList<String> getContact_ids() {
        return contact_ids;
    }

    public void setContact_ids(ArrayList<String> contact_ids) {
        this.contact_ids = contact_ids;
    }

    public ArrayList<String> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(ArrayList<String> group_ids) {
        this.group_ids = group_ids;
    }

    /**
     * The boolean getters take the field names, is_locked(), is_active() and is_favorite(), rather
     * than a get or is prefix.
     */
    public boolean is_locked() {
        return is_locked;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
