package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * Reply data of /high_security/question: "data" holds the key of the question the user chose, empty
 * when no high-security password is set.
 */
public class UserSecurityQuestionData implements Serializable {
    /**
     * Compare it with Question.getKey(), not with the question's _id or its text.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
