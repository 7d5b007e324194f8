/*
 * Collects order form input (date, time, contact, addresses, instructions and order type) and
 * carries it between Android components as a Parcelable. Fields start as empty strings, except two
 * text flags that default to no and true, so a fresh instance holds no nulls. writeToParcel and
 * the Parcel constructor must list the fields in the same order.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FillOrderDetails implements Parcelable {


    public String date="";
    public String time="";

    public String firstName="";
    public String lastName="";
    public String state="";
    public String billAddress="";
    public String city="";
    public String zipCode="";
    public String mobileNo="";
    public String instructions="";
    public String deliveryAddress="";
    public String orderType="";
    public String isDeliveryAddress = "no";
    public String isDelivery = "true";

    public FillOrderDetails() {

    }

    /**
     * Reads in writeToParcel's order, where deliveryAddress comes before billAddress though they
     * are declared the other way round; keep the two methods aligned, not the declarations.
     */
    public FillOrderDetails(Parcel in) {
        date = in.readString();
        time = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        state = in.readString();
        deliveryAddress = in.readString();
        billAddress = in.readString();
        city = in.readString();
        zipCode = in.readString();
        mobileNo = in.readString();
        instructions = in.readString();
        orderType = in.readString();
        isDeliveryAddress = in.readString();
        isDelivery = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a parcel and to allocate arrays of them.
     */
    public static final Creator<FillOrderDetails> CREATOR = new Creator<FillOrderDetails>() {
        @Override
        public FillOrderDetails createFromParcel(Parcel in) {
            return new FillOrderDetails(in);
        }

        @Override
        public FillOrderDetails[] newArray(int size) {
            return new FillOrderDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fourteen fields as strings; a field set to null is written as null and read back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(state);
        dest.writeString(deliveryAddress);
        dest.writeString(billAddress);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(mobileNo);
        dest.writeString(instructions);
        dest.writeString(orderType);
        dest.writeString(isDeliveryAddress);
        dest.writeString(isDelivery);
    }
}
