/*
 * Holds one group's details as a Serializable object. Several accessors carry names that differ
 * from the fields they wrap: the group name, created and updated dates and id accessors read name,
 * created_on, updated_on and _id. Anything that matches on field names sees those field names, not
 * the accessor names.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * Description: Model for group details.
 */

public class GroupModel implements Serializable{


    private String name;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int contacts_count;
    private String updated_on;
    private String user_id;
    private String parent_group_id;
    private String created_on;
    /**
     * isChecked is an ordinary field, so Java serialization saves it along with the group data.
     */
    private boolean isChecked;
    private String _id;
    private boolean is_active;

    public String getUpdated_date() {
        return updated_on;
    }

    public void setUpdated_date(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getParent_group_id() {
        return parent_group_id;
    }

    public void setParent_group_id(String parent_group_id) {
        this.parent_group_id = parent_group_id;
    }

    public String getGroup_name() {
        return name;
    }

    public void setGroup_name(String name) {
        this.name = name;
    }

    public String getCreated_date() {
        return created_on;
    }

    public void setCreated_date(String created_on) {
        this.created_on = created_on;
    }

    /**
     * getId and setId read and write the _id field.
     */
    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public int getContacts_count() {
        return contacts_count;
    }

    public void setContacts_count(int contacts_count) {
        this.contacts_count = contacts_count;
    }

}
