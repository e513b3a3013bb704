package com.zendavel.mobile.contacts;

/**
 * An instant-messaging name of a phone-book contact; type is the service (e.g. "skype" or a
 * custom service name).
 */
public class Im {
    /**
     * name is the DATA column. type is never null when built by getIM.
     */
    private String name;
    private String type;

    public Im(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
