/*
 * Pairs the inherited contact_ids with an update_data payload of ContactGroupUpdateRequest;
 * getGroups and setGroups read and write that update_data field.
 */
package com.zendavel.mobile.models;

/**
 * Description: Model for batch contact group updating
 */

public class ContactBatchGroupUpdateRequest extends  ContactBatchUpdateRequest {
    private ContactGroupUpdateRequest update_data;

    public ContactGroupUpdateRequest getGroups() {
        return update_data;
    }

    public void setGroups(ContactGroupUpdateRequest update_data) {
        this.update_data = update_data;
    }
}
