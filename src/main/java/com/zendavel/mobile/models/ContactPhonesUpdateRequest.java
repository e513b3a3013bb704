/*
 * Wraps a list of AuxDataModel entries under phones; the list is kept by reference and stays null
 * until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Description: Model for contact phones update request
 */

public class ContactPhonesUpdateRequest {
    private ArrayList<AuxDataModel> phones;

    public ArrayList<AuxDataModel> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<AuxDataModel> phones) {
        this.phones = phones;
    }
}
