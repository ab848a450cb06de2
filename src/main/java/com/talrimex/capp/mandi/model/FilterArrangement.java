package com.talrimex.capp.mandi.model;

/**
 * One sort choice of the ads list: the label shown ("name: detail") and the by_filter value sent to
 * the server, e.g. "date_desc".
 */
public class FilterArrangement {

    private String filter_name;
    private String filter_by;

    /**
     * filter_name is only shown. filter_by is sent as by_filter and must be a value the server
     * accepts.
     */
    public FilterArrangement(String filter_name, String filter_by) {
        this.filter_name = filter_name;
        this.filter_by = filter_by;
    }

    public String getFilter_name() {
        return filter_name;
    }

    public String getFilter_by() {
        return filter_by;
    }
}
