/*
 * Holds a user record, with contact, home store, address, key and device type fields, and passes
 * it between components as a Parcelable. No field has @SerializedName, so any JSON mapping uses
 * the field names under Gson's naming policy. Every field starts non-null, as an empty string
 * except userID, which starts at "-1" so an unfilled user is recognisable by that value.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    public String code = "";
    public String message = "";
    public String userID = "-1";
    public String userFirstname = "";
    public String userLastName = "";
    public String userMobile = "";
    public String userEmail = "";
    public String userZipcode = "";
    public String fkHomestoreID = "";
    public String currentAddress = "";
    public String userIdProof = "";
    public String key = "";
    public String deviceType = "";


    /**
     * Keeps the field defaults, so instances built through this constructor have them in place for
     * any key the JSON omits.
     */
    public User() {
    }


    /**
     * Public, unlike the other models' Parcel constructors; reads the thirteen fields in
     * declaration order to match writeToParcel, and a field written as null comes back null
     * instead of taking its default.
     */
    public User(Parcel in) {
        code = in.readString();
        message = in.readString();
        userID = in.readString();
        userFirstname = in.readString();
        userLastName = in.readString();
        userMobile = in.readString();
        userEmail = in.readString();
        userZipcode = in.readString();
        fkHomestoreID = in.readString();
        currentAddress = in.readString();
        userIdProof = in.readString();
        key = in.readString();
        deviceType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(userID);
        dest.writeString(userFirstname);
        dest.writeString(userLastName);
        dest.writeString(userMobile);
        dest.writeString(userEmail);
        dest.writeString(userZipcode);
        dest.writeString(fkHomestoreID);
        dest.writeString(currentAddress);
        dest.writeString(userIdProof);
        dest.writeString(key);
        dest.writeString(deviceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to unmarshal; newArray returns arrays of null slots.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
