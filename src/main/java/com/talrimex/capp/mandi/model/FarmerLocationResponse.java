package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

/**
 * The farmer's stored location ("latitude", "longitude"); 0 when none is stored.
 */
public class FarmerLocationResponse {

    /**
     * Primitive fields: a missing or null key leaves 0, the same as no stored location.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
