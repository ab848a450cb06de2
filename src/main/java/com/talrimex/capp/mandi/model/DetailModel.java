package com.talrimex.capp.mandi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "detail" block of the login JSON: the user's id, picture, Urdu name, registered phone number
 * and, for buyers, the ids of the preferred categories.
 */
public class DetailModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("picture")
    private String picture;

    /**
     * The empty defaults keep getFullName from printing "null" when a key is missing. A missing
     * last name gives the first name alone, trimmed.
     */
    @SerializedName("first_name_ur")
    private String first_name_ur = "";

    @SerializedName("last_name_ur")
    private String last_name_ur = "";

    @SerializedName("registered_phone_number")
    private String phoneNumber;

    /**
     * Non-buyers, or a response without the key, get an empty list. An explicit JSON null still
     * gives null.
     */
    @SerializedName("preferred_category")
    private List<String> preferredCategory = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getFirst_name_ur() {
        return first_name_ur;
    }

    /**
     * First and last Urdu name joined and trimmed, as UserModel.getName does.
     */
    public String getFullName() {
        return (first_name_ur + " " + last_name_ur).trim();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<String> getPreferredCategory() {
        return preferredCategory;
    }
}
