/*
 * Serialized as a body whose single key is name.
 */
package com.zendavel.mobile.models;

/**
 * Body of PUT /groups/{id}.
 */
public class GroupUpdateRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
