/*
 * Serializable reply that adds a UserSecurityQuestionData field, null until set, to the fields of
 * CommonResponse.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

public class UserSecurityQuestionResponse  extends CommonResponse implements Serializable{
    private UserSecurityQuestionData data;

    public UserSecurityQuestionData getData() {
        return data;
    }

    public void setData(UserSecurityQuestionData data) {
        this.data = data;
    }
}
