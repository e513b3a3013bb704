/*
 * Wraps a list of NASModel in a package-private field that is null until set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

public class NASListModel {

    ArrayList<NASModel> nasModels;

    public ArrayList<NASModel> getNasModels() {
        return nasModels;
    }

    public void setNasModels(ArrayList<NASModel> nasModels) {
        this.nasModels = nasModels;
    }
}
