/*
 * Gson target for the template list. Status and message come from CommonResponse, and data stays
 * null if the reply lacks it.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Reply of /imports/template: the CSV templates.
 */
public class CSVModel extends CommonResponse {
    private ArrayList<CSVData> data;

    public ArrayList<CSVData> getData() {
        return data;
    }

    public void setData(ArrayList<CSVData> data) {
        this.data = data;
    }
}
