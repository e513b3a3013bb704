package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * Envelope of the contacts server replies: {status, status_code, message, data}; each reply
 * class adds its own "data".
 */
public class CommonResponse implements Serializable {
    /**
     * The screens test this flag. status_code is a separate number in the envelope.
     */
    private boolean status;
    private int status_code;
    /**
     * The trash batch calls show this text when status is false.
     */
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
