package com.zendavel.mobile.contacts;

/**
 * An e-mail address of a phone-book contact and its type label.
 */
public class Email {
    /**
     * Stored as given, and either field may be null when read from the phone book.
     */
    private String address;
    private String type;

    public Email(String address, String type) {
        this.address = address;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }
}
