/*
 * Carries one product entry with its identity, price, quantity, subtotal, stock and tax fields,
 * parsed by Gson from the annotated keys, and passes it between Android components as a
 * Parcelable. Every field is a String, so any arithmetic on price, quantity or tax rate starts
 * with parsing. The Parcel constructor reads the twelve fields in the same order writeToParcel
 * writes them, which here equals declaration order, and CREATOR routes unparceling to that
 * constructor.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductsList implements Parcelable {

    @SerializedName("productID")
    public String productID;
    @SerializedName("name")
    public String name;
    @SerializedName("productImageUrl")
    public String productImageUrl;
    @SerializedName("country")
    public String country;
    @SerializedName("brand")
    public String brand;
    @SerializedName("taxClassId")
    public String taxClassId;
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("price")
    public String price;
    @SerializedName("productSubTotal")
    public String productSubTotal;
    @SerializedName("size")
    public String size;
    @SerializedName("availableQuantity")
    public String availableQuantity;
    @SerializedName("taxRate")
    public String taxRate;

    /**
     * Each readString must line up with the matching writeString; a new field has to go at the
     * same position in both methods, or every later field receives the wrong value.
     */
    protected ProductsList(Parcel in) {
        productID = in.readString();
        name = in.readString();
        productImageUrl = in.readString();
        country = in.readString();
        brand = in.readString();
        taxClassId = in.readString();
        quantity = in.readString();
        price = in.readString();
        productSubTotal = in.readString();
        size = in.readString();
        availableQuantity = in.readString();
        taxRate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productID);
        dest.writeString(name);
        dest.writeString(productImageUrl);
        dest.writeString(country);
        dest.writeString(brand);
        dest.writeString(taxClassId);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(productSubTotal);
        dest.writeString(size);
        dest.writeString(availableQuantity);
        dest.writeString(taxRate);
    }

    /**
     * Returns 0 since nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild instances; newArray only allocates,
     * leaving its elements null.
     */
    public static final Creator<ProductsList> CREATOR = new Creator<ProductsList>() {
        @Override
        public ProductsList createFromParcel(Parcel in) {
            return new ProductsList(in);
        }

        @Override
        public ProductsList[] newArray(int size) {
            return new ProductsList[size];
        }
    };
}
