package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the "data" list of categories; starts empty so a response missing the key still gives a
 * list.
 */
public class CategoryResponse {

    /**
     * A JSON null still sets this to null; only a missing key keeps the empty list.
     */
    @SerializedName("data")
    ArrayList<Category> data = new ArrayList<>();

    /**
     * Returns the live list, so a caller's changes show up in this response.
     */
    public ArrayList<Category> getData() {
        return data;
    }
}
