/*
 * Describes one commodity's rate in a town as Gson reads it: a minimum and a maximum rate, a
 * quantity with an Urdu unit label, commodity and town names, a commodity id, a picture reference,
 * and the update time as text. The only derived value is getUpdatedDateObject, which parses that
 * text into a Date on each call.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.util.Date;

public class CommodityRate {

    /**
     * Held as int, so both ends of the range are whole numbers; nothing here checks that the
     * minimum is at or below the maximum.
     */
    @SerializedName(value = "min")
    private int minimumRate;

    @SerializedName(value = "max")
    private int maximumRate;

    @SerializedName(value = "quantity")
    private double quantity;

    @SerializedName(value = "unit_ur")
    private String unitUr;

    /**
     * Kept as raw text; the typed Date comes from getUpdatedDateObject.
     */
    @SerializedName(value = "updated_at")
    private String updatedAt;

    @SerializedName(value = "town_name")
    private String townName;

    @SerializedName(value = "commodity_name")
    private String commodityName;

    @SerializedName(value = "commodity_id")
    private String commodityId;

    @SerializedName(value = "picture")
    private String picture;

    public int getMinimumRate() {
        return minimumRate;
    }

    public void setMinimumRate(int minimumRate) {
        this.minimumRate = minimumRate;
    }

    public int getMaximumRate() {
        return maximumRate;
    }

    public void setMaximumRate(int maximumRate) {
        this.maximumRate = maximumRate;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getUnitUr() {
        return unitUr;
    }

    public void setUnitUr(String unitUr) {
        this.unitUr = unitUr;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Parses updatedAt with the pattern year-month-day, a space, then hours on a 24-hour clock,
     * minutes and seconds; the result on null or unmatched text is whatever
     * AppUtils2.DateUtils.parseDate returns.
     */
    public Date getUpdatedDateObject() {
        return AppUtils2.DateUtils.parseDate(updatedAt, "yyyy-MM-dd HH:mm:ss");
    }
}
