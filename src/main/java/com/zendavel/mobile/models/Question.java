package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * A security question for the high-security password; key names it, name is its text.
 */
public class Question implements Serializable {
    private String _id;
    /**
     * The key is what UserSecurityQuestionData returns for the chosen question; name is only its
     * display text.
     */
    private String key;
    private String name;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
