package com.talrimex.capp.mandi.model;

/**
 * Holds the decoded login JSON of the current session as its name.
 */
public class User {

    private String name;

    public String getName() {
        return name;
    }

    /**
     * The value is the raw login JSON, not a display name. Parse it before reading any field.
     */
    public void setName(String name) {
        this.name = name;
    }
}
