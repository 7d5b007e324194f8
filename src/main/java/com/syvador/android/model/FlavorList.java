/*
 * Gson model for a name and value pair plus an isAnimation flag, passed between Android components
 * as a Parcelable.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FlavorList implements Parcelable {

    @SerializedName("value")
    public String value;
    @SerializedName("name")
    public String name;
    public boolean isAnimation = true;

    /**
     * Reads name, value, then the flag byte, matching writeToParcel's order.
     */
    protected FlavorList(Parcel in) {
        name = in.readString();
        value = in.readString();
        isAnimation = in.readByte() != 0;
    }

    public static final Creator<FlavorList> CREATOR = new Creator<FlavorList>() {
        @Override
        public FlavorList createFromParcel(Parcel in) {
            return new FlavorList(in);
        }

        @Override
        public FlavorList[] newArray(int size) {
            return new FlavorList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        // The flag travels as one byte: true becomes 1, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isAnimation ? 1 : 0));
    }
}
