package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Description: Model for requesting the common groups of contacts
 */

public class ContactsCommonGroupRequest {

    /**
     * Ids of the contacts whose shared groups are requested; null until set.
     */
    private ArrayList<String> contact_ids;

    public ArrayList<String> getContact_ids() {
        return contact_ids;
    }

    public void setContact_ids(ArrayList<String> contact_ids) {
        this.contact_ids = contact_ids;
    }
}
