/*
 * An ad image that can pass between Android components as a Parcelable, holding the name used on
 * the server and the URL used to show it.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateAdImage implements Parcelable {

    private String serverName;
    private String displayUrl;

    public static final Creator<CreateAdImage> CREATOR = new Creator<CreateAdImage>() {
        @Override
        public CreateAdImage createFromParcel(Parcel parcel) {
            return new CreateAdImage(parcel);
        }

        @Override
        public CreateAdImage[] newArray(int i) {
            return new CreateAdImage[i];
        }
    };


    /**
     * Reads in the same order writeToParcel writes, serverName then displayUrl; changing the order
     * on one side only would swap the two values.
     */
    private CreateAdImage(Parcel parcel) {
        serverName = parcel.readString();
        displayUrl = parcel.readString();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serverName);
        parcel.writeString(displayUrl);
    }

    public CreateAdImage(String serverName, String displayUrl) {
        this.serverName = serverName;
        this.displayUrl = displayUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    @Override
    public int describeContents() {
        // Zero flags, since the parcel carries only strings and no file descriptors.
        return 0;
    }
}
