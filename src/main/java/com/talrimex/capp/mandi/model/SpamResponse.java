/*
 * Gson wrapper for a "data" array of Spam entries; if the key is missing, the list stays empty.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpamResponse {

    @SerializedName("data")
    ArrayList<Spam> data = new ArrayList<>();

    public ArrayList<Spam> getData() {
        return data;
    }

    public void setData(ArrayList<Spam> data) {
        this.data = data;
    }
}
