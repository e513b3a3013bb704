/*
 * Adds the list of security questions under "data" to the common reply fields of CommonResponse.
 */
package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Reply of /question_list.
 */
public class QuestionListResponse extends CommonResponse {
    private ArrayList<Question> data;

    public ArrayList<Question> getData() {
        return data;
    }

    public void setData(ArrayList<Question> data) {
        this.data = data;
    }
}
