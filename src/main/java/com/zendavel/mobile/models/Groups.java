/*
 * Wraps a list of GroupModel and can be written with Java serialization.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Groups implements Serializable{

    /**
     * Gson fills this list from the JSON key "data"; if that key is absent, the list stays null.
     */
    @SerializedName("data")
    private ArrayList<GroupModel> group_list;

    public ArrayList<GroupModel> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(ArrayList<GroupModel> group_list) {
        this.group_list = group_list;
    }

}
