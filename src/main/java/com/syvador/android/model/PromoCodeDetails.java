/*
 * Holds one promo code record as Gson reads it from the annotated JSON keys, covering identity,
 * value, validity window, order amount bounds and store. All fields, including dates, amounts and
 * flags, are Strings, so comparisons and arithmetic require parsing first. As a Parcelable it can
 * travel in Intents or Bundles; the Parcel constructor and writeToParcel handle the fourteen
 * fields in one shared order, and CREATOR ties unparceling to that constructor.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromoCodeDetails implements Parcelable {

    @SerializedName("pkPromoCodeID")
    public String pkPromoCodeID;
    @SerializedName("promoCodeUniqueID")
    public String promoCodeUniqueID;
    @SerializedName("promoCodeName")
    public String promoCodeName;
    /**
     * Kept as text; this class does not interpret it against the value type that follows.
     */
    @SerializedName("promoCodeValue")
    public String promoCodeValue;
    @SerializedName("promoCodeValueType")
    public String promoCodeValueType;
    @SerializedName("promoCodeStartDate")
    public String promoCodeStartDate;
    @SerializedName("promoCodeEndDate")
    public String promoCodeEndDate;
    @SerializedName("promoCodeStatus")
    public String promoCodeStatus;
    @SerializedName("promoCodeValidity")
    public String promoCodeValidity;
    /**
     * The order amount bounds arrive as Strings, so numeric checks need parsing, and an absent key
     * leaves them null.
     */
    @SerializedName("promoCodeOnMinimumOrderAmount")
    public String promoCodeOnMinimumOrderAmount;
    @SerializedName("promoCodeOnMaximumOrderAmount")
    public String promoCodeOnMaximumOrderAmount;
    @SerializedName("isUniqueCodeUsed")
    public String isUniqueCodeUsed;
    @SerializedName("fkStoreID")
    public String fkStoreID;
    @SerializedName("allowPromoCodeTo")
    public String allowPromoCodeTo;

    /**
     * Reads in declaration order, mirroring writeToParcel exactly; inserting a field on only one
     * side misaligns every value after it.
     */
    protected PromoCodeDetails(Parcel in) {
        pkPromoCodeID = in.readString();
        promoCodeUniqueID = in.readString();
        promoCodeName = in.readString();
        promoCodeValue = in.readString();
        promoCodeValueType = in.readString();
        promoCodeStartDate = in.readString();
        promoCodeEndDate = in.readString();
        promoCodeStatus = in.readString();
        promoCodeValidity = in.readString();
        promoCodeOnMinimumOrderAmount = in.readString();
        promoCodeOnMaximumOrderAmount = in.readString();
        isUniqueCodeUsed = in.readString();
        fkStoreID = in.readString();
        allowPromoCodeTo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkPromoCodeID);
        dest.writeString(promoCodeUniqueID);
        dest.writeString(promoCodeName);
        dest.writeString(promoCodeValue);
        dest.writeString(promoCodeValueType);
        dest.writeString(promoCodeStartDate);
        dest.writeString(promoCodeEndDate);
        dest.writeString(promoCodeStatus);
        dest.writeString(promoCodeValidity);
        dest.writeString(promoCodeOnMinimumOrderAmount);
        dest.writeString(promoCodeOnMaximumOrderAmount);
        dest.writeString(isUniqueCodeUsed);
        dest.writeString(fkStoreID);
        dest.writeString(allowPromoCodeTo);
    }

    /**
     * Returns 0, signalling no file descriptors in the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unmarshalling; createFromParcel calls the protected
     * constructor and newArray returns an array of null slots.
     */
    public static final Creator<PromoCodeDetails> CREATOR = new Creator<PromoCodeDetails>() {
        @Override
        public PromoCodeDetails createFromParcel(Parcel in) {
            return new PromoCodeDetails(in);
        }

        @Override
        public PromoCodeDetails[] newArray(int size) {
            return new PromoCodeDetails[size];
        }
    };
}
