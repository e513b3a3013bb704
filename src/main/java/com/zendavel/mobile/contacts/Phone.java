package com.zendavel.mobile.contacts;

/**
 * A phone number of a phone-book contact and its type label.
 */
public class Phone {
    /**
     * Stored as given, and either field may be null when read from the phone book.
     */
    private String number;
    private String type;

    public Phone(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
