package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Ids of the Google accounts to remove from sync.
 */
public class ManageAccount {
    /**
     * One entry per account to remove; the list is sent exactly as given, duplicates included.
     */
    private ArrayList<String> ids;

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }
}
