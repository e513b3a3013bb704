/*
 * Wraps the array of MergeHistoryContact entries that the server returns under the reply's "data"
 * key, so Gson can map a whole page in one call.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Page of merge history under the reply's "data".
 */
public class MergeHistoryContactData {
    /**
     * The field name differs from the JSON key, so this annotation carries the mapping.
     */
    @SerializedName("data")
    private ArrayList<MergeHistoryContact> mergeHistoryContacts;

    public ArrayList<MergeHistoryContact> getMergeHistoryContacts() {
        return mergeHistoryContacts;
    }

    public void setMergeHistoryContacts(ArrayList<MergeHistoryContact> mergeHistoryContacts) {
        this.mergeHistoryContacts = mergeHistoryContacts;
    }
}
