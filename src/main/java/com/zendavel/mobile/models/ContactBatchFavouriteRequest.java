package com.zendavel.mobile.models;

/**
 * Description: Model for Favorite batch contact update request
 */

public class ContactBatchFavouriteRequest extends ContactBatchUpdateRequest {
    /**
     * Adds the favourite payload to the contact id list inherited from ContactBatchUpdateRequest.
     */
    private ContactFavourite update_data;

    public ContactFavourite getUpdate_data() {
        return update_data;
    }

    public void setUpdate_data(ContactFavourite update_data) {
        this.update_data = update_data;
    }
}
