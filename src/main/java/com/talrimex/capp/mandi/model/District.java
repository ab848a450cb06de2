/*
 * Models a district and passes it between components as a Parcelable, with its zone parcelled
 * inside it. The selection flag isClick has no JSON annotation and goes through the Parcel as a
 * single byte.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A district as the server sends it ("id", "title", "title_ur", "zone"); stored in the District
 * table and inline in Products (district_id, district_title, district_title_ur, isClick, zone).
 */
public class District implements Parcelable {

    /**
     * Rebuilds districts from a Parcel.
     */
    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel in) {
            return new District(in);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("title_ur")
    private String title_ur;

    /**
     * Selection state, parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean isClick;

    @SerializedName("zone")
    private Zone zone;

    /**
     * Leaves every field null and isClick false.
     */
    public District() {
    }

    /**
     * The arguments run Urdu title, then title, then id, which is the reverse of the field order,
     * so check the order at each call site.
     */
    public District(String title_ur, String title, String id) {
        this.title_ur = title_ur;
        this.title = title;
        this.id = id;
    }

    protected District(Parcel in) {
        id = in.readString();
        title = in.readString();
        title_ur = in.readString();
        isClick = in.readByte() != 0;
        // Loads the nested zone with Zone's class loader; a zone written as null reads back as
        // null.
        zone = in.readParcelable(Zone.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(title_ur);
        dest.writeByte((byte) (isClick ? 1 : 0));
        // The zone comes after the flag byte, matching the read order in the Parcel constructor.
        dest.writeParcelable(zone, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_ur() {
        return title_ur;
    }

    public void setTitle_ur(String title_ur) {
        this.title_ur = title_ur;
    }

    public boolean getClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }
}
