/*
 * Adds a LoginResData payload to CommonResponse; Java serialization writes the inherited fields
 * only if CommonResponse is Serializable.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;

public class LoginResponseModel extends CommonResponse implements
        Serializable {

    private LoginResData data;

    public LoginResData getData() {
        return data;
    }

    public void setData(LoginResData data) {
        this.data = data;
    }

}
