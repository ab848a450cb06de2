/*
 * Gson target for a paged product listing, pairing the "data" array of Products with a
 * "pagination" object. It is Serializable, so it can be passed whole between components.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PostsResponse implements Serializable {

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    /**
     * The field initializers run when Gson builds the object through the implicit no-arg
     * constructor, so a missing "data" key leaves an empty list and a missing "pagination" key
     * leaves null.
     */
    @SerializedName("data")
    ArrayList<Products> data = new ArrayList<>();
    @SerializedName("pagination")
    PaginationModel pagination = null;

    public ArrayList<Products> getData() {
        return data;
    }

    public void setData(ArrayList<Products> data) {
        this.data = data;
    }
}
