package com.zendavel.mobile.models;

/**
 * Reply of the upload of a file to /imports.
 */
public class CSVUploadResponse extends CommonResponse {
    /**
     * This is null when the reply carries no data key.
     */
    private CSVUploadData data;

    public CSVUploadData getData() {
        return data;
    }

    public void setData(CSVUploadData data) {
        this.data = data;
    }
}
