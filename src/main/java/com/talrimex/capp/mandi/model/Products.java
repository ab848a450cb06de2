/*
 * One ad as the server returns it, read by Gson through the SerializedName mappings and moved
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, since a Parcel is read back strictly in the order it was
 * written. toCreateAdRequest converts the ad into a CreateAdRequest: it parses the price and
 * quantity strings, turns each picture into a CreateAdImage, and reads the user type from
 * PrefsManager. The many getters and setters just expose the fields; the few with logic are
 * getImageUrl, getDateObject and the pair of setDistrict overloads.
 */
package com.talrimex.capp.mandi.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.util.ArrayList;
import java.util.Date;

public class Products implements Parcelable {

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel, and Town.CREATOR
     * plays the same part for the nested towns list.
     */
    public static final Creator<Products> CREATOR = new Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel in) {
            return new Products(in);
        }

        @Override
        public Products[] newArray(int size) {
            return new Products[size];
        }
    };
    /**
     * The JSON key "id" maps to product_id, which setProduct_id and setId both write.
     */
    @SerializedName("id")
    private String product_id;

    public String getSpam_reported() {
        return spam_reported;
    }

    public void setSpam_reported(String spam_reported) {
        this.spam_reported = spam_reported;
    }

    /**
     * There is no SerializedName here, so Gson matches the JSON key "productType" literally.
     */
    private String productType;

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    /**
     * The ad's title comes from the JSON key "category_ur", not from a key named "title".
     */
    @SerializedName("category_ur")
    private String title;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("price")
    private String price;

    @SerializedName("description")
    private String description;

    /**
     * "updated_at" is stored as date and "updated_at_time" as time; both remain raw strings, and
     * getDateObject does not use either of them.
     */
    @SerializedName("updated_at")
    private String date;

    @SerializedName("updated_at_time")
    private String time;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    @SerializedName("crop_harvesting_date")
    private String harvestingDate;

    @SerializedName("picture")
    private String picture;

    /**
     * It starts as an empty array so getImageUrl and toCreateAdRequest work when JSON has no
     * "pictures" key, though a setter or Parcel can still set it to null.
     */
    @SerializedName("pictures")
    private String[] pictures = new String[0];

    @SerializedName("towns")
    private ArrayList<Town> towns = new ArrayList<>();

    @SerializedName("district")
    private District district;

    @SerializedName("name_translated")
    private String name_ur;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("spam_reported")
    private String spam_reported;
    /**
     * This has no SerializedName, so Gson reads it from the key "district_ur"; setDistrict(String)
     * writes it as well.
     */
    private String district_ur;

    public String getDistrict_ur() {
        return district_ur;
    }

    public void setDistrict_ur(String district_ur) {
        this.district_ur = district_ur;
    }

    @SerializedName("registered_phone_number")
    private String phone_no;

    @SerializedName("unread_message_count")
    private int unread_message_count;

    @SerializedName("total_views")
    private int total_views;

    @SerializedName("decrypt_id")
    private int decrypt_id;

    public Products() {
    }

    /**
     * The read order must match writeToParcel exactly; reading out of order would put values into
     * the wrong fields without any error.
     */
    protected Products(Parcel in) {
        product_id = in.readString();
        title = in.readString();
        categoryId = in.readString();
        quantity = in.readString();
        price = in.readString();
        description = in.readString();
        date = in.readString();
        time = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        harvestingDate = in.readString();
        pictures = in.createStringArray();
        // This pairs with writeTypedList and rebuilds each town through Town.CREATOR.
        towns = in.createTypedArrayList(Town.CREATOR);
        // The District class loader lets readParcelable find District when it runs under a
        // different loader.
        district = in.readParcelable(District.class.getClassLoader());
        name_ur = in.readString();
        user_id = in.readString();
        picture = in.readString();
        spam_reported = in.readString();
        district_ur = in.readString();
        phone_no = in.readString();
        unread_message_count = in.readInt();
        total_views = in.readInt();
    }

    /**
     * Sets every field directly, with no defaults or validation, so a null array or list passed in
     * stays null.
     */
    public Products(String product_id, String productType, String title, String categoryId, String quantity,
                    String price, String description, String date, String time, double latitude, double longitude,
                    String harvestingDate, String[] pictures, ArrayList<Town> towns, District district,
                    String name_ur, String user_id, String picture, String spam_reported,
                    String district_ur, String phone_no, int unread_message_count, int total_views, int decrypt_id) {
        this.product_id = product_id;
        this.productType = productType;
        this.title = title;
        this.categoryId = categoryId;
        this.quantity = quantity;
        this.price = price;
        this.description = description;
        this.date = date;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.harvestingDate = harvestingDate;
        this.pictures = pictures;
        this.towns = towns;
        this.district = district;
        this.name_ur = name_ur;
        this.user_id = user_id;
        this.picture = picture;
        this.spam_reported = spam_reported;
        this.district_ur = district_ur;
        this.phone_no = phone_no;
        this.unread_message_count = unread_message_count;
        this.total_views = total_views;
        this.decrypt_id = decrypt_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(title);
        dest.writeString(categoryId);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(harvestingDate);
        dest.writeStringArray(pictures);
        dest.writeTypedList(towns);
        // Writing district with the same flags lets it honour any write flags the caller passes.
        dest.writeParcelable(district, flags);
        dest.writeString(name_ur);
        dest.writeString(user_id);
        dest.writeString(picture);
        dest.writeString(spam_reported);
        dest.writeString(district_ur);
        dest.writeString(phone_no);
        dest.writeInt(unread_message_count);
        dest.writeInt(total_views);
    }

    /**
     * Returns 0 because the ad holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public District getDistrict() {
        return district;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName_ur() {
        return name_ur;
    }

    public void setName_ur(String name_ur) {
        this.name_ur = name_ur;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public ArrayList<Town> getTowns() {
        return towns;
    }

    public void setTowns(ArrayList<Town> towns) {
        this.towns = towns;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getHarvestingDate() {
        return harvestingDate;
    }

    public void setHarvestingDate(String harvestingDate) {
        this.harvestingDate = harvestingDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDate() {
        return date;
    }

    /**
     * Turns harvestingDate into a Date using the pattern "MMM dd, yyyy"; TextUtils.isEmpty treats
     * both null and "" as empty, and in that case the current time is returned.
     */
    public Date getDateObject() {
        if (!TextUtils.isEmpty(harvestingDate)) {
            return AppUtils2.DateUtils.parseDate(harvestingDate,
                    "MMM dd, yyyy");
        }
        return new Date();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * This overload sets district_ur, not district, and is chosen by the argument's type; a bare
     * null literal would match both overloads and not compile.
     */
    public void setDistrict(String district_ur) {
        this.district_ur = district_ur;
    }

    /**
     * Returns the first picture as the thumbnail, or "" when pictures is null or empty, so callers
     * never get null from here.
     */
    public String getImageUrl() {
        if ((pictures != null ? pictures.length : 0) > 0) {
            return pictures[0];
        }
        return "";
    }

    public String[] getPictures() {
        return pictures;
    }

    /**
     * Returns the same array as getPictures, not a copy, so changes made by the caller also change
     * this ad.
     */
    public String[] getAllImages() {
        return pictures;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public void setId(String product_id) {
        this.product_id = product_id;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public int getTotal_views() {
        return total_views;
    }

    public void setTotal_views(int total_views) {
        this.total_views = total_views;
    }

    public int getDecrypt_id() {
        return decrypt_id;
    }

    public void setDecrypt_id(int decrypt_id) {
        this.decrypt_id = decrypt_id;
    }

    /**
     * Builds the CreateAdRequest used for an ad upload. A null price is first replaced by "0.0"
     * and that value is kept in the field. Price and quantity then go through Double.valueOf,
     * which throws NumberFormatException for text that is not a number. For example, price "250"
     * and quantity "10" become 250.0 and 10.0. Each picture string is passed as both arguments of
     * its CreateAdImage.
     */
    public CreateAdRequest toCreateAdRequest(Context context) {
        if (price == null)
            price = "0.0";
        ArrayList<CreateAdImage> imageArrayList = new ArrayList<>();
        for (String picture : pictures) {
            imageArrayList.add(new CreateAdImage(picture, picture));
        }
        // The user type is read from preferences under "pref_user_type" and falls back to
        // UserType.FARMER; getDateObject supplies the current time when harvestingDate is empty.
        CreateAdRequest requestCreateAd = new CreateAdRequest(
                this.product_id,
                PrefsManager.getInstance(context).getUserType("pref_user_type", UserType.FARMER),
                title,
                categoryId,
                Double.valueOf(price),
                Double.valueOf(quantity),
                imageArrayList,
                description,
                new LatLng(latitude, longitude),
                getDateObject(),
                district,
                towns,
                phone_no,
                unread_message_count,
                total_views
        );
        return requestCreateAd;
    }
}
