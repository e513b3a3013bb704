/*
 * Extends CommonResponse, binding the JSON data key through @SerializedName to a Groups object
 * held as group_list and reached by its getter and setter.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupListModel extends CommonResponse implements Serializable {

    @SerializedName("data")
    private Groups group_list;

    public Groups getGroup_list() {
        return group_list;
    }

    public void setGroup_list(Groups group_list) {
        this.group_list = group_list;
    }
}
