/*
 * Adds one MergeHistoryContactData payload to CommonResponse.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;

public class MergeHistoryContactResponse extends CommonResponse {

    /**
     * Gson reads this field from the JSON key "data" rather than from the field name; if data is
     * absent, the field stays null.
     */
    @SerializedName("data")
    private MergeHistoryContactData mergeHistoryContactData;

    public MergeHistoryContactData getMergeHistoryContactData() {
        return mergeHistoryContactData;
    }

    public void setMergeHistoryContactData(MergeHistoryContactData mergeHistoryContactData) {
        this.mergeHistoryContactData = mergeHistoryContactData;
    }
}
