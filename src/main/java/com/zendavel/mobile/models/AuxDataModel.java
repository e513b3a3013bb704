package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One labelled value of a contact (phone, e-mail, address, IM, event, web page, account,
 * attachment); "is_primary" marks the number calls and messages use first.
 */
public class AuxDataModel implements Serializable {
    /**
     * This is the entry's own id, separate from the contact's.
     */
    private String _id;
    private String label;
    private String value;
    /**
     * When is_primary is missing, Gson leaves this false.
     */
    @SerializedName("is_primary")
    private boolean isPrimary;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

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

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
}
