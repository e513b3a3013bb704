/*
 * Holds an unchecked and a checked list of GroupData behind plain accessors; both lists stay null
 * until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

public class GroupUpdateData {

    private ArrayList<GroupData> unchecked;
    private ArrayList<GroupData> checked;

    public ArrayList<GroupData> getUnchecked() {
        return unchecked;
    }

    public void setUnchecked(ArrayList<GroupData> unchecked) {
        this.unchecked = unchecked;
    }

    /**
     * getGroups and setGroups work on the checked field.
     */
    public ArrayList<GroupData> getGroups() {
        return checked;
    }

    public void setGroups(ArrayList<GroupData> groups) {
        this.checked = groups;
    }
}
