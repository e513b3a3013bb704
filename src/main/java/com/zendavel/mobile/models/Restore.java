package com.zendavel.mobile.models;

/**
 * EventBus event: the server is restoring data (status_code 11000), with its message.
 */
public class Restore {
    /**
     * Holds the server's own message text for the restore.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
