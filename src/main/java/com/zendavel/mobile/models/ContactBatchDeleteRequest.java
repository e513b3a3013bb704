/*
 * Adds a ContactDelete payload as update_data to the contact_ids list inherited from
 * ContactBatchUpdateRequest, so one request carries both ids and change.
 */
package com.zendavel.mobile.models;

/**
 * Description: Model for delete contact request model
 */

public class ContactBatchDeleteRequest extends ContactBatchUpdateRequest {
    private ContactDelete update_data;
    public ContactDelete getUpdate_data() {
        return update_data;
    }

    public void setUpdate_data(ContactDelete update_data) {
        this.update_data = update_data;
    }
}
