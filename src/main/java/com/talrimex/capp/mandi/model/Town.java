/*
 * A town attached to an ad, with an id, a title and a title_ur, plus a product_id_fk link. It is
 * Parcelable, so Products can write and read its towns list, and it is Serializable as well. Only
 * id, title and title_ur go through the Parcel, written and read in that order.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Town implements Parcelable, Serializable {

    public static final Creator<Town> CREATOR = new Creator<Town>() {
        @Override
        public Town createFromParcel(Parcel in) {
            return new Town(in);
        }

        @Override
        public Town[] newArray(int size) {
            return new Town[size];
        }
    };
    private String id;
    private String title;
    private String title_ur;
    private String product_id_fk;


    /**
     * Every field starts as "", so getters on a default-built town return empty strings, not null.
     */
    public Town() {
        id = "";
        title = "";
        title_ur = "";
        product_id_fk = "";
    }

    /**
     * product_id_fk is left null here, unlike the no-arg constructor.
     */
    public Town(String id, String title, String title_ur) {
        this.id = id;
        this.title = title;
        this.title_ur = title_ur;
    }

    /**
     * Only title_ur is set, so id, title and product_id_fk stay null.
     */
    public Town(String title_ur) {
        this.title_ur = title_ur;
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them; product_id_fk is not carried,
     * so it comes back null after a round trip.
     */
    protected Town(Parcel in) {
        id = in.readString();
        title = in.readString();
        title_ur = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(title_ur);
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

    public String getProduct_id_fk() {
        return product_id_fk;
    }

    public void setProduct_id_fk(String product_id_fk) {
        this.product_id_fk = product_id_fk;
    }


}
