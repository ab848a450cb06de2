package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the "data" list of districts; starts empty so a response missing the key still gives a
 * list.
 */
public class DistrictResponse {

    /**
     * A JSON null still sets this to null; only a missing key keeps the empty list.
     */
    @SerializedName("data")
    ArrayList<District> data = new ArrayList<>();

    public ArrayList<District> getData() {
        return data;
    }
}
