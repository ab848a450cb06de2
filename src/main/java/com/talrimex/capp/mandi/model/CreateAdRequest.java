/*
 * Carries one ad between the create-ad screens as a Parcelable and turns it into a Products
 * listing for display. The Parcel constructor and writeToParcel must stay in step field by field,
 * since Parcel data carries no names. toProducts and getCreateAdImageDisplayList read the image
 * list, location, harvest date and amounts that the screens fill in through the setters. Writing
 * to a Parcel needs userType, location and harvestingDate set, because each is dereferenced while
 * writing.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.UserType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The ad being created or edited, passed between the create-ad screens and the summary. An empty
 * id means a new ad; an existing ad keeps its product id.
 */
public class CreateAdRequest implements Parcelable {

    /**
     * Android uses this to rebuild requests from a Parcel, for example when one is passed in
     * Intent extras between screens.
     */
    public static final Creator<CreateAdRequest> CREATOR = new Creator<CreateAdRequest>() {
        @Override
        public CreateAdRequest createFromParcel(Parcel in) {
            return new CreateAdRequest(in);
        }

        @Override
        public CreateAdRequest[] newArray(int size) {
            return new CreateAdRequest[size];
        }
    };

    /**
     * Server id of the ad; null or empty for an ad not yet saved, which is what isEditing checks.
     */
    private String id;
    private UserType userType;
    private String commodityName;
    private String commodityId;
    /**
     * Price and quantity stay doubles here and are only turned into text in toProducts.
     */
    private double price;
    private double quantity;
    private ArrayList<CreateAdImage> createAdImageArrayList;
    private String description;
    /**
     * Must not be null when parcelled, because writeToParcel reads its latitude and longitude.
     */
    private LatLng location;
    /**
     * Parcelled as epoch milliseconds and formatted as text only in toProducts.
     */
    private Date harvestingDate;
    private District district;
    private ArrayList<Town> tehsils;
    private String phone;
    /**
     * Carried unchanged through the Parcel and into toProducts.
     */
    private int unread_message_count;
    private int total_views;

    /**
     * Keeps the given lists and objects by reference, so later changes made to them by the caller
     * show up here too.
     */
    public CreateAdRequest(String id, UserType userType, String commodityName, String commodityId,
                           double price, double quantity, ArrayList<CreateAdImage> createAdImageArrayList,
                           String description, LatLng location, Date harvestingDate, District district,
                           ArrayList<Town> tehsils, String phone, int unread_message_count, int total_views) {
        this.id = id;
        this.userType = userType;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.price = price;
        this.quantity = quantity;
        this.createAdImageArrayList = createAdImageArrayList;
        this.description = description;
        this.location = location;
        this.harvestingDate = harvestingDate;
        this.district = district;
        this.tehsils = tehsils;
        this.phone = phone;
        this.unread_message_count = unread_message_count;
        this.total_views = total_views;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CreateAdRequest(Parcel in) {
        id = in.readString();
        // The user type crosses the Parcel as its integer code, written with getCode and turned
        // back with fromCode.
        userType = UserType.fromCode(in.readInt());
        commodityName = in.readString();
        commodityId = in.readString();
        price = in.readDouble();
        quantity = in.readDouble();
        // Typed lists are read with the element CREATORs that match the writeTypedList calls; a
        // list written as null reads back as null.
        createAdImageArrayList = in.createTypedArrayList(CreateAdImage.CREATOR);
        description = in.readString();
        // Java evaluates arguments left to right, so the first double read is the latitude, which
        // writeToParcel writes first.
        location = new LatLng(in.readDouble(), in.readDouble());
        // The date is rebuilt from its epoch-millisecond value, so the time zone plays no part in
        // this step.
        harvestingDate = new Date(in.readLong());
        // A district written as null reads back as null.
        district = in.readParcelable(District.class.getClassLoader());
        tehsils = in.createTypedArrayList(Town.CREATOR);
        phone = in.readString();
        unread_message_count = in.readInt();
        total_views = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Throws if userType is null, because getCode is called on it.
        dest.writeInt(userType.getCode());
        dest.writeString(commodityName);
        dest.writeString(commodityId);
        dest.writeDouble(price);
        dest.writeDouble(quantity);
        dest.writeTypedList(createAdImageArrayList);
        dest.writeString(description);
        // LatLng is split into two doubles; the reading constructor rebuilds it in the same order.
        dest.writeDouble(location.latitude);
        dest.writeDouble(location.longitude);
        dest.writeLong(harvestingDate.getTime());
        dest.writeParcelable(district, flags);
        dest.writeTypedList(tehsils);
        dest.writeString(phone);
        dest.writeInt(unread_message_count);
        dest.writeInt(total_views);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * True for an ad that already exists on the server, which is then updated rather than created.
     */
    public boolean isEditing() {
        // TextUtils.isEmpty counts both null and "" as empty, so either one marks a new ad.
        return !TextUtils.isEmpty(id);
    }

    /**
     * The display URLs of the images, in order.
     */
    public List<String> getCreateAdImageDisplayList() {
        // Needs a non-null image list; an empty list gives an empty result.
        List<String> displayList = new ArrayList<>();
        for (CreateAdImage image : createAdImageArrayList) {
            displayList.add(image.getDisplayUrl());
        }
        return displayList;
    }

    /**
     * The listing this request stands for, the reverse of Products.toCreateAdRequest: amounts
     * written as the server writes them, dated now as the server dates an ad just saved.
     */
    public Products toProducts() {
        // Amounts use the pattern #.## with US symbols, so they get at most two decimals and a dot
        // separator whatever the device locale: quantity 40.0 gives "40" and price 2.456 gives
        // "2.46". The time is the current 24-hour clock, such as 14:05:09. The harvest date is
        // written as an English month abbreviation, a two-digit day and a four-digit year.
        return new Products(id, null, commodityName, commodityId, new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(quantity),
                new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(price), description, AppUtils2.DateUtils.getTodayDate(),
                AppUtils2.DateUtils.formatDate(new Date(), "HH:mm:ss", Locale.ENGLISH), location.latitude, location.longitude,
                AppUtils2.DateUtils.formatDate(harvestingDate, "MMM dd, yyyy", Locale.ENGLISH),
                getCreateAdImageDisplayList().toArray(new String[0]), tehsils, district, null, null,
                null, null, null, phone, unread_message_count, total_views, 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * userType has no setter, so it is fixed by the constructor or by the Parcel.
     */
    public UserType getUserType() {
        return userType;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public ArrayList<CreateAdImage> getCreateAdImageArrayList() {
        return createAdImageArrayList;
    }

    public void setCreateAdImageArrayList(ArrayList<CreateAdImage> createAdImageArrayList) {
        this.createAdImageArrayList = createAdImageArrayList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public Date getHarvestingDate() {
        return harvestingDate;
    }

    public void setHarvestingDate(Date harvestingDate) {
        this.harvestingDate = harvestingDate;
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public ArrayList<Town> getTehsils() {
        return tehsils;
    }

    public void setTehsils(ArrayList<Town> tehsils) {
        this.tehsils = tehsils;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    /**
     * total_views has no setter, so it only changes through the constructor or the Parcel.
     */
    public int getTotal_views() {
        return total_views;
    }
}
