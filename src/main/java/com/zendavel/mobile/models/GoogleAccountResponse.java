/*
 * Extends CommonResponse with a data list of GoogleAccount entries, held by reference and null
 * until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Description: Model for Get Google account details
 */

public class GoogleAccountResponse extends CommonResponse{
    private ArrayList<GoogleAccount> data;

    public ArrayList<GoogleAccount> getData() {
        return data;
    }

    public void setData(ArrayList<GoogleAccount> data) {
        this.data = data;
    }
}
