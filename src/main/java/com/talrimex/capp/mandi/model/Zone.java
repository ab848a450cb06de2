/*
 * Holds zone data as an id with English and Urdu titles, parcelled as three strings in a fixed
 * order.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The zone a district belongs to; kept inside District, in its Parcel and as JSON in its zone
 * column.
 */
public class Zone implements Parcelable {

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    /**
     * Only the id has a getter; the titles are carried through JSON and the Parcel.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("title_ur")
    private String title_ur;

    /**
     * This is the only constructor, and it reads id, title and title_ur in the order writeToParcel
     * writes them.
     */
    protected Zone(Parcel in) {
        id = in.readString();
        title = in.readString();
        title_ur = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(title_ur);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }
}
