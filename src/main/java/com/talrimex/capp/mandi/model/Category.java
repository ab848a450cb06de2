/*
 * Models a commodity category that moves between three forms. Gson fills the fields from server
 * JSON using the SerializedName keys, and the DAO stores the same fields in the Category table.
 * Parcelable carries every field, including the selected flag, between Android components. Gson
 * skips selected because it is transient, and the DAO never binds it.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.talrimex.capp.mandi.utils.AppUtils2;

import java.util.Date;

/**
 * A commodity category from the server; stored in the Category table. selected is screen state
 * only and has no column.
 */
public class Category implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates the typed array.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("name_translated")
    private String name_translated;

    @SerializedName("picture")
    private String picture;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * The JSON key is created_at while the table column uses the field name createdAt.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * transient keeps Gson from reading or writing this flag; it still travels in a Parcel.
     */
    private transient boolean selected;

    public Category() {
    }

    /**
     * Sets only id, name_translated and picture; name, thumbnail and both dates stay null.
     */
    public Category(String id, String name_translated, String picture) {
        this.id = id;
        this.name_translated = name_translated;
        this.picture = picture;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or values shift into the
     * wrong fields.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        name_translated = in.readString();
        picture = in.readString();
        thumbnail = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // selected travels as one byte: any nonzero byte reads back as true.
        selected = in.readByte() != 0;
    }

    /**
     * Write order here fixes the read order in the Parcel constructor; adding a field means
     * changing both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(name_translated);
        dest.writeString(picture);
        dest.writeString(thumbnail);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Zero reports that the parcel carries no file descriptors.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_translated() {
        return name_translated;
    }

    public void setName_translated(String name_translated) {
        this.name_translated = name_translated;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Expects the "yyyy-MM-dd HH:mm:ss" layout, like CommodityRate.
     */
    public Date getUpdatedDateObject() {
        // Parses the raw updatedAt string stored from the server with the given pattern.
        return AppUtils2.DateUtils.parseDate(updatedAt, "yyyy-MM-dd HH:mm:ss");
    }
}
