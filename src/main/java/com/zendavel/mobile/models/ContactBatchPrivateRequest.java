package com.zendavel.mobile.models;

/**
 * Description: Model for batch contact make private update request
 */

public class ContactBatchPrivateRequest extends ContactBatchUpdateRequest {
    /**
     * Adds the lock payload to the contact id list inherited from ContactBatchUpdateRequest.
     */
    private ContactPrivate update_data;

    public ContactPrivate getUpdate_data() {
        return update_data;
    }

    public void setUpdate_data(ContactPrivate update_data) {
        this.update_data = update_data;
    }
}
