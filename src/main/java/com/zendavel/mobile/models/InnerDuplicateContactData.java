package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Page of contacts of one duplicate or merge group under the reply's "data".
 */
public class InnerDuplicateContactData {
    /**
     * Read from the JSON key "data", so the field name can change without breaking parsing.
     */
    @SerializedName("data")
    private ArrayList<ContactModel> duplicateContacts;

    public ArrayList<ContactModel> getDuplicateContacts() {
        return duplicateContacts;
    }

    public void setDuplicateContacts(ArrayList<ContactModel> duplicateContacts) {
        this.duplicateContacts = duplicateContacts;
    }
}
