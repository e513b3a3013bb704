package com.zendavel.mobile.models;

/**
 * A group and whether all the asked contacts are in it (reply of /contacts/batch_group_status).
 */
public class GroupStatus {
    /**
     * A string id from the server, the same kind GroupData sends.
     */
    private String group_id;
    private String name;
    /**
     * True only when every asked contact is already in the group; a reply without the key reads as
     * false.
     */
    private boolean checked;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
