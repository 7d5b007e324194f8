/*
 * Gson fills the three public fields from the JSON names in the annotations. The Parcelable
 * members carry an instance between screens, with CREATOR rebuilding it through the protected
 * constructor.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Promo code reply: status code, message and the code's details. It travels between screens as
 * the "PROMO_CODE" extra.
 */
public class PromoCode implements Parcelable {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("promoCodeDetails")
    public PromoCodeDetails promoCodeDetails;

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected PromoCode(Parcel in) {
        code = in.readString();
        message = in.readString();
        // The details class's own loader is passed so the nested Parcelable can be found when
        // unparcelling. A null details value written by writeParcelable reads back as null.
        promoCodeDetails = in.readParcelable(PromoCodeDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeParcelable(promoCodeDetails, flags);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no content flags are reported.
        return 0;
    }

    public static final Creator<PromoCode> CREATOR = new Creator<PromoCode>() {
        @Override
        public PromoCode createFromParcel(Parcel in) {
            return new PromoCode(in);
        }

        @Override
        public PromoCode[] newArray(int size) {
            return new PromoCode[size];
        }
    };
}
