package com.zendavel.mobile.models;

/**
 * A group id in a group update of a contact.
 */
public class GroupData {
    /**
     * Snake case because the field name is the JSON key "group_id".
     */
    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
