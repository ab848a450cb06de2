/*
 * Gson target for a paged list of ad products: "data" holds one page of items and "pagination"
 * describes the paging.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdsPostResponse implements Serializable {

    /**
     * Starts as an empty list, so getData returns non-null unless a JSON null or setData(null)
     * replaces it.
     */
    @SerializedName(value = "data")
    ArrayList<Products> data = new ArrayList<>();

    @SerializedName(value = "pagination")
    PaginationModel pagination = null;

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    public ArrayList<Products> getData() {
        return data;
    }

    public void setData(ArrayList<Products> data) {
        this.data = data;
    }
}
