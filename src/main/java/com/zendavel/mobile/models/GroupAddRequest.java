/*
 * Serialized as a body whose single key is name.
 */
package com.zendavel.mobile.models;

/**
 * Body of POST /groups.
 */
public class GroupAddRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
