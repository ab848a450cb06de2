/*
 * Gson target for a paged list of chat messages, holding the "data" array of CreateMessage and a
 * "pagination" object. Being Serializable, it can be handed between components as one unit.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SingleMessageListResponse implements Serializable {

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    /**
     * Since Gson uses the implicit no-arg constructor, these initializers survive a missing key:
     * the list stays empty and pagination stays null.
     */
    @SerializedName("data")
    ArrayList<CreateMessage> data = new ArrayList<>();
    @SerializedName("pagination")
    PaginationModel pagination = null;

    public ArrayList<CreateMessage> getData() {
        return data;
    }

    public void setData(ArrayList<CreateMessage> data) {
        this.data = data;
    }
}
