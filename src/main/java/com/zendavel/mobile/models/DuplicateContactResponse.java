/*
 * Extends CommonResponse with the JSON data object, which Gson reads into DuplicateContactData
 * through @SerializedName; the m-prefixed accessors read and write it.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;

public class DuplicateContactResponse extends CommonResponse {

    @SerializedName("data")
    private DuplicateContactData mDuplicateContactData;

    public DuplicateContactData getmDuplicateContactData() {
        return mDuplicateContactData;
    }

    public void setmDuplicateContactData(DuplicateContactData mDuplicateContactData) {
        this.mDuplicateContactData = mDuplicateContactData;
    }

}
