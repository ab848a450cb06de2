/*
 * Holds one chat message as the server sends it and passes it between components as a Parcelable.
 * The Parcel constructor and writeToParcel handle the fields in one fixed order. That order starts
 * with localPrimaryId, which the public constructor does not set, and both methods must be kept in
 * step when a field is added. Times arrive both as text and as milliseconds. The setters change
 * only the read flag, the text, the update time text, the local row key and the list tag.
 */
package com.talrimex.capp.mandi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message. The field names are the server's JSON keys; localPrimaryId is the local row key
 * of the CreateMessage table (0 until stored), and typeOfList tells which cached list ("chat" or
 * "conversation") a row belongs to.
 */
public class CreateMessage implements Parcelable {

    /**
     * Rebuilds messages from a Parcel through the protected constructor.
     */
    public static final Creator<CreateMessage> CREATOR = new Creator<CreateMessage>() {
        @Override
        public CreateMessage createFromParcel(Parcel in) {
            return new CreateMessage(in);
        }

        @Override
        public CreateMessage[] newArray(int size) {
            return new CreateMessage[size];
        }
    };

    /**
     * Not set by the public constructor, so it stays 0 until setLocalPrimaryId assigns it. It
     * still travels in the Parcel, so a stored message keeps its row key when passed on.
     */
    private int localPrimaryId;
    private String id;
    private String text;
    private String sender_id;
    private String sender_name_translated;
    private String sender_picture;
    /**
     * Read state is held as an int, not a boolean, and is parcelled as an int.
     */
    private int is_read;
    private String receiver_id;
    private String ad_id;
    private String created_at;
    /**
     * The text time and the millisecond time are set separately; nothing here derives one from the
     * other.
     */
    private long created_at_mili_second;
    private String updated_at;
    private long updated_at_mili_second;
    private String type;
    private String typeOfList;

    /**
     * Sets every field except localPrimaryId.
     */
    public CreateMessage(String id, String text, String sender_id, String sender_name_translated,
                         String sender_picture, int is_read, String receiver_id, String ad_id,
                         String created_at, long created_at_mili_second, String updated_at,
                         long updated_at_mili_second, String type, String typeOfList) {
        this.id = id;
        this.text = text;
        this.sender_id = sender_id;
        this.sender_name_translated = sender_name_translated;
        this.sender_picture = sender_picture;
        this.is_read = is_read;
        this.receiver_id = receiver_id;
        this.ad_id = ad_id;
        this.created_at = created_at;
        this.created_at_mili_second = created_at_mili_second;
        this.updated_at = updated_at;
        this.updated_at_mili_second = updated_at_mili_second;
        this.type = type;
        this.typeOfList = typeOfList;
    }

    protected CreateMessage(Parcel in) {
        // localPrimaryId is read first because writeToParcel writes it first; the read order must
        // match the write order exactly.
        localPrimaryId = in.readInt();
        id = in.readString();
        text = in.readString();
        sender_id = in.readString();
        sender_name_translated = in.readString();
        sender_picture = in.readString();
        is_read = in.readInt();
        receiver_id = in.readString();
        ad_id = in.readString();
        created_at = in.readString();
        created_at_mili_second = in.readLong();
        updated_at = in.readString();
        updated_at_mili_second = in.readLong();
        type = in.readString();
        typeOfList = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read in the same position in the Parcel constructor.
        dest.writeInt(localPrimaryId);
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(sender_id);
        dest.writeString(sender_name_translated);
        dest.writeString(sender_picture);
        dest.writeInt(is_read);
        dest.writeString(receiver_id);
        dest.writeString(ad_id);
        dest.writeString(created_at);
        dest.writeLong(created_at_mili_second);
        dest.writeString(updated_at);
        dest.writeLong(updated_at_mili_second);
        dest.writeString(type);
        dest.writeString(typeOfList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getLocalPrimaryId() {
        return localPrimaryId;
    }

    public void setLocalPrimaryId(int localPrimaryId) {
        this.localPrimaryId = localPrimaryId;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_name_translated() {
        return sender_name_translated;
    }

    public String getSender_picture() {
        return sender_picture;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public long getCreated_at_mili_second() {
        return created_at_mili_second;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Changes only the text form; updated_at_mili_second keeps its old value.
     */
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public long getUpdated_at_mili_second() {
        return updated_at_mili_second;
    }

    public String getType() {
        return type;
    }

    public String getTypeOfList() {
        return typeOfList;
    }

    public void setTypeOfList(String typeOfList) {
        this.typeOfList = typeOfList;
    }
}
