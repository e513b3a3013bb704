/*
 * Gson reads the inner "data" array of duplicate groups into duplicateContacts. A missing key
 * leaves it null.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Page of duplicate groups under the reply's "data".
 */
public class DuplicateContactData {
    /**
     * The JSON key "data" is renamed so it does not clash with the outer reply's data.
     */
    @SerializedName("data")
    private ArrayList<DuplicateContact> duplicateContacts;

    public ArrayList<DuplicateContact> getDuplicateContacts() {
        return duplicateContacts;
    }

    public void setDuplicateContacts(ArrayList<DuplicateContact> duplicateContacts) {
        this.duplicateContacts = duplicateContacts;
    }
}
