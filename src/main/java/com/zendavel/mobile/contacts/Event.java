package com.zendavel.mobile.contacts;

/**
 * A date of a phone-book contact; type is "birthday", "anniversary", "other" or a custom label.
 */
public class Event {
    /**
     * The phone book's START_DATE text, kept as stored without parsing or reformatting.
     */
    private String date;
    private String type;

    public Event(String date, String type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
