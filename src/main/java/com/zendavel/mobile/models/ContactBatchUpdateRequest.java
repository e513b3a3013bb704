/*
 * Base request holding the contact_ids list that the batch subclasses pair with their own
 * update_data payload; the list is kept by reference, null until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Description: Model for Update contact request
 */

public class ContactBatchUpdateRequest {
    private ArrayList<String> contact_ids;

    public ArrayList<String> getContact_ids() {
        return contact_ids;
    }

    public void setContact_ids(ArrayList<String> contact_ids) {
        this.contact_ids = contact_ids;
    }
}
