/*
 * Extends CommonResponse with a data list of GroupStatus entries, held by reference and null until
 * set.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Description:Common Groups response parsing Model
 */

public class CommonGroupResponse extends CommonResponse{
    private ArrayList<GroupStatus> data;

    public ArrayList<GroupStatus> getData() {
        return data;
    }

    public void setData(ArrayList<GroupStatus> data) {
        this.data = data;
    }
}
