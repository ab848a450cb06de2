/*
 * Gson target with the same shape as SingleMessageListResponse: a "data" array of CreateMessage
 * plus "pagination". Unlike that class it is not Serializable.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SingleMessageListResponseChild {

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    /**
     * When a key is absent from the JSON, data stays an empty list and pagination stays null.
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
