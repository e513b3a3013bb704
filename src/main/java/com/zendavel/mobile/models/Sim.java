package com.zendavel.mobile.models;

/**
 * A phone-book source offered for import (the phone or a SIM card).
 */
public class Sim {
    /**
     * Only a name is kept, so it is the one thing that tells sources apart.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
