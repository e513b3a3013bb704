package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * One merge to undo: the merge history id and the contact ids to restore.
 */
public class MergeRestore {
    /**
     * The merge history entry id, not a contact id.
     */
    private String id;
    /**
     * Snake case because the field name is the JSON key.
     */
    private ArrayList<String> contact_ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getContact_ids() {
        return contact_ids;
    }

    public void setContact_ids(ArrayList<String> contact_ids) {
        this.contact_ids = contact_ids;
    }
}
