/*
 * Gson shape of one stored upload row. The transaction id ties the row to its upload, and the
 * columns are kept as label/value pairs.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * One uploaded row held by the server under the upload's transaction id.
 */
public class CSVTmpInnerData {
    /**
     * The JSON key "transaction_id" is mapped to camel case.
     */
    @SerializedName("transaction_id")
    private String transactionId;
    /**
     * The columns keep the order of the JSON array.
     */
    @SerializedName("tmp_data")
    private ArrayList<CSVTmpValues> tmpData;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public ArrayList<CSVTmpValues> getTmpData() {
        return tmpData;
    }

    public void setTmpData(ArrayList<CSVTmpValues> tmpData) {
        this.tmpData = tmpData;
    }
}
