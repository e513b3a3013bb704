/*
 * Adds one InnerDuplicateContactData payload to CommonResponse.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;

public class InnerDuplicateContactResponse extends CommonResponse{
    /**
     * Gson maps the JSON key "data" here, so renaming the field keeps the wire key; if data is
     * absent, the field stays null.
     */
    @SerializedName("data")
    private InnerDuplicateContactData mDuplicateContactData;

    public InnerDuplicateContactData getInnerDuplicateContactData() {
        return mDuplicateContactData;
    }

    public void setInnerDuplicateContactData(InnerDuplicateContactData duplicateContactData) {
        this.mDuplicateContactData =  duplicateContactData;
    }
}
