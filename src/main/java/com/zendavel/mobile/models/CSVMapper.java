/*
 * One CSV column-to-field mapping, filled by Gson from snake-case keys. clone gives a field copy,
 * so a template's mappings can be edited separately from the originals.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Maps a CSV column (map_name) to a contact field (field_value); comparison_type says how a
 * template matches column names: 1 equal, 2 pattern, 3 pattern ignoring case.
 */
public class CSVMapper implements Serializable, Cloneable {
    @SerializedName("map_name")
    private String mapName;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("field_value")
    private String fieldValue;
    /**
     * The comparison type is left at 0 when the JSON omits it, a value outside the 1 to 3 range
     * described above.
     */
    @SerializedName("comparison_type")
    private int comparisonType;

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public int getComparisonType() {
        return comparisonType;
    }

    public void setComparisonType(int comparisonType) {
        this.comparisonType = comparisonType;
    }

    /**
     * clone is widened to public. All fields are Strings or an int, so the copy from Object.clone
     * shares nothing that can change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
