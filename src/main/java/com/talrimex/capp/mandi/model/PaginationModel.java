package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "pagination" block of a paged list: the current and the last page number, as strings.
 */
public class PaginationModel implements Serializable {

    /**
     * Page numbers arrive as text. Parse them before comparing, since "10" sorts before "9" as
     * strings.
     */
    @SerializedName("current")
    private String current;

    @SerializedName("last")
    private String last;

    public String getCurrent() {
        return current;
    }

    public String getLast() {
        return last;
    }
}
