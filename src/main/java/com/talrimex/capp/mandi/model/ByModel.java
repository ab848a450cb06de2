/*
 * Holds a user-profile payload decoded by Gson from JSON: a "detail" object, a chosen language, a
 * separate on-screen language, a location and an access token. toString turns the whole object
 * back into JSON through a default Gson instance. Location nests District, Town and Zone, each an
 * id with English and Urdu titles, and District and Town can be turned into the standalone model
 * types of the same name. Every nested type is an inner class, so each instance also keeps a
 * reference to an enclosing ByModel, which Java serialization writes along with it.
 */
package com.talrimex.capp.mandi.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ByModel implements Serializable {

    /**
     * Fixed serial version, so a stream written by Java serialization still reads back after
     * compatible edits to the class.
     */
    private static final long serialVersionUID = 6617122634460579725L;
    @SerializedName(value = "detail")
    private DetailModel detailModel;

    public DetailModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(DetailModel detailModel) {
        this.detailModel = detailModel;
    }

    @Override
    public String toString() {
        // A plain new Gson() ignores @Expose, so the output holds every non-transient field, the
        // access token included, and leaves out fields that are null.
        return new Gson().toJson(this);
    }

    /**
     * @return The accessToken
     */
    public String getAccess_token() {
        // There is no setter, so in the shown code the token arrives only through deserialization.
        return access_token;
    }


    @Expose
    @SerializedName(value = "language")
    private Language language;
    @Expose
    @SerializedName(value = "on_screen_language")
    private OnScreenLanguage onScreenLanguage;
    @Expose
    @SerializedName(value = "location")
    private Location location;
    private String access_token;

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public OnScreenLanguage getOnScreenLanguage() {
        return onScreenLanguage;
    }

    public void setOnScreenLanguage(OnScreenLanguage onScreenLanguage) {
        this.onScreenLanguage = onScreenLanguage;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * One language choice: an id with an English title and an Urdu title, all kept as strings.
     */
    public class Language implements Serializable {

        private static final long serialVersionUID = 1144260989914642781L;
        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "title_ur")
        private String title_ur;
        @Expose
        @SerializedName(value = "id")
        private String id;

        /**
         * @return The title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return The title_ur
         */
        public String getTitle_ur() {
            return title_ur;
        }

        /**
         * @param title_ur to set
         */
        public void setTitle_ur(String title_ur) {
            this.title_ur = title_ur;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Same three fields as Language but read from the "on_screen_language" key, so the two choices
     * are stored apart and may differ.
     */
    public class OnScreenLanguage implements Serializable {

        private static final long serialVersionUID = -4147414132904814279L;
        @Expose
        @SerializedName(value = "id")
        private String id;
        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "title_ur")
        private String title_ur;

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id to set
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * @return The title_ur
         */
        public String getTitle_ur() {
            return title_ur;
        }

        /**
         * @param title_ur to set
         */
        public void setTitle_ur(String title_ur) {
            this.title_ur = title_ur;
        }

        /**
         * @return The title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Address text plus three place levels; no setter here validates its input, and zone has no
     * setter at all.
     */
    public class Location implements Serializable {

        private static final long serialVersionUID = 927644371932769334L;
        @Expose
        @SerializedName(value = "address")
        private String address;
        @Expose
        @SerializedName(value = "district")
        private District district;
        @Expose
        @SerializedName(value = "town")
        private Town town;
        @Expose
        @SerializedName(value = "zone")
        private Zone zone;

        /**
         * @return The address
         */
        public String getAddress() {
            return address;
        }

        /**
         * @param address to set
         */
        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * @return The district
         */
        public District getDistrict() {
            return district;
        }

        /**
         * @param district to set
         */
        public void setDistrict(District district) {
            this.district = district;
        }

        /**
         * @return The town
         */
        public Town getTown() {
            return town;
        }

        /**
         * @param town to set
         */
        public void setTown(Town town) {
            this.town = town;
        }

        /**
         * @return The zone
         */
        public Zone getZone() {
            // Lazily creates an empty Zone when none was set, so a caller can chain
            // getZone().getId() without a null check; the new Zone is stored, so later calls
            // return the same object with id "" and null titles.
            if (zone == null) {
                zone = new Zone();
            }
            return zone;
        }

    }

    /**
     * The "" default for id applies to zones built with new, as getZone does.
     */
    public class Zone implements Serializable {

        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "id")
        private String id = "";
        @Expose
        @SerializedName(value = "title_ur")
        private String title_ur;

        /**
         * id has no setter, so it changes only through deserialization.
         */
        public String getId() {
            return id;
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
    }

    public class District implements Serializable {

        private static final long serialVersionUID = 1314613586509993367L;
        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "title_ur")
        private String title_ur;
        @Expose
        @SerializedName(value = "id")
        private String id;

        /**
         * @return The title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return The title_ur
         */
        public String getTitle_ur() {
            return title_ur;
        }

        /**
         * @param title_ur to set
         */
        public void setTitle_ur(String title_ur) {
            this.title_ur = title_ur;
        }

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id to set
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Argument order here is Urdu title, English title, id, unlike Town's conversion; any
         * field absent from the JSON is passed on as null.
         */
        public com.talrimex.capp.mandi.model.District toDistrict() {
            return new com.talrimex.capp.mandi.model.District(title_ur, title, id);
        }

    }

    public class Town implements Serializable {

        private static final long serialVersionUID = 7006491047586834139L;
        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "title_ur")
        private String title_ur;
        @Expose
        @SerializedName(value = "id")
        private String id;

        /**
         * @return The title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return The title_ur
         */
        public String getTitle_ur() {
            return title_ur;
        }

        /**
         * @param title_ur to set
         */
        public void setTitle_ur(String title_ur) {
            this.title_ur = title_ur;
        }

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id to set
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * In Town's argument order: id, English title, Urdu title.
         */
        public com.talrimex.capp.mandi.model.Town toTown() {
            return new com.talrimex.capp.mandi.model.Town(id, title, title_ur);
        }
    }

    /**
     * A pair of English and Urdu strings under the JSON keys "en" and "ur".
     */
    public class Title implements Serializable {

        private static final long serialVersionUID = 2887039935952269837L;
        @Expose
        @SerializedName(value = "en")
        private String en;
        @Expose
        @SerializedName(value = "ur")
        private String ur;

        /**
         * @return The en
         */
        public String getEn() {
            return en;
        }

        /**
         * @param en to set
         */
        public void setEn(String en) {
            this.en = en;
        }

        /**
         * @return The ur
         */
        public String getUr() {
            return ur;
        }

        /**
         * @param ur to set
         */
        public void setUr(String ur) {
            this.ur = ur;
        }
    }

}
