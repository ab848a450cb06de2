package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

/**
 * A spam reason ("id", "text") offered when reporting an ad; stored in the Spam table.
 */
public class Spam {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    /**
     * Gson fills the fields by their JSON keys. This constructor builds a reason by hand.
     */
    public Spam(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
