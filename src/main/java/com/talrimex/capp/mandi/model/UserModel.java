/*
 * The profile data of a signed-in user: id, type, the name parts, district, zone and crop titles,
 * a profile image URL and a location. Every field besides the coordinates starts as "" or as an
 * empty list, so the getters return non-null values unless a setter stores null. getName and
 * getProfileImageURL add small rules of their own on top of those values.
 */
package com.talrimex.capp.mandi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserModel implements Serializable {
    /**
     * id defaults to 0, which can stand for a user that has not been filled in yet.
     */
    private int id = 0;
    private String type = "";
    private String first_name_ur = "";
    private String last_name_ur = "";
    private String profileImageURL = "";
    private String district_title_ur = "";
    private String zone_title_ur = "";
    /**
     * The list starts empty, and getCropsTitleUr hands back this same list rather than a copy.
     */
    private ArrayList<String> crops_title_ur = new ArrayList<>();

    private double latitude;
    private double longitude;

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    /**
     * This field is declared below its accessors, but it still defaults to "" like the other
     * strings.
     */
    private String district_id = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getCropsTitleUr() {
        return crops_title_ur;
    }

    public void setCropsTitleUr(ArrayList<String> crops_title_ur) {
        this.crops_title_ur = crops_title_ur;
    }

    public String getDistrictTitleUr() {
        return district_title_ur;
    }

    public void setDistrictTitleUr(String district_title_ur) {
        this.district_title_ur = district_title_ur;
    }

    public String getZoneTitleUr() {
        return zone_title_ur;
    }

    public void setZoneTitleUr(String zone_title_ur) {
        this.zone_title_ur = zone_title_ur;
    }

    public String getFirstNameUr() {
        return first_name_ur;
    }

    public void setFirstNameUr(String name_ur) {
        this.first_name_ur = name_ur;
    }

    public String getLastNameUr() {
        return last_name_ur;
    }

    /**
     * Joins the two name parts with a space and trims the result, so an empty last name gives no
     * trailing space; for example, "X" and "" give "X", and two empty parts give "".
     */
    public String getName() {
        return (first_name_ur + " " + last_name_ur).trim();
    }

    public void setLastNameUr(String name_ur) {
        this.last_name_ur = name_ur;
    }

    /**
     * Maps a null URL, for example one stored through the setter, to "" so image loaders receive a
     * non-null string.
     */
    public String getProfileImageURL() {
        if (profileImageURL == null) {
            return "";
        }
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
