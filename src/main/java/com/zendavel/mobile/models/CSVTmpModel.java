/*
 * The rows sit two levels deep: reply.data is a TmpData, and TmpData.data is the row list,
 * matching the JSON data.data.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Reply of /contacts/tmp/{transaction}: a page of the uploaded rows.
 */
public class CSVTmpModel extends CommonResponse {
    private TmpData data;

    public TmpData getData() {
        return data;
    }

    public void setData(TmpData data) {
        this.data = data;
    }

    /**
     * Declared static so Gson can build it without an outer CSVTmpModel instance.
     */
    public static class TmpData {
        private ArrayList<CSVTmpInnerData> data;

        public ArrayList<CSVTmpInnerData> getData() {
            return data;
        }

        public void setData(ArrayList<CSVTmpInnerData> data) {
            this.data = data;
        }
    }
}
