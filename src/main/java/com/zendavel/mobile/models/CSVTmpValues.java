package com.zendavel.mobile.models;

/**
 * One column of an uploaded row: the header label and the value.
 */
public class CSVTmpValues {
    private String label;
    /**
     * This is null when the server leaves the key out.
     */
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
