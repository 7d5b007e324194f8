/*
 * Holds cart totals, delivery settings, customer name and the cart's product list, filled from
 * JSON by Gson through SerializedName keys and passed between Android components as a Parcelable.
 * writeToParcel writes each parceled field in a fixed order, and the Parcel constructor reads them
 * back in that same order, ending with the product list. CREATOR is the entry point Android uses
 * to rebuild instances. Every scalar field is a String, so amounts arrive as text and must be
 * parsed before any arithmetic.
 */
package com.syvador.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartDetails implements Parcelable {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("minimumDeliveryAmount")
    public String minimumDeliveryAmount;
    @SerializedName("freeDeliveryAmount")
    public String freeDeliveryAmount;
    @SerializedName("userDeliveryAddrOneLiner")
    public String userDeliveryAddrOneLiner;
    @SerializedName("userFirstName")
    public String userFirstName;
    @SerializedName("userLastName")
    public String userLastName;
    @SerializedName("subTotal")
    public String subTotal;
    @SerializedName("tax")
    public String tax;
    @SerializedName("deliveryCharges")
    public String deliveryCharges;
    @SerializedName("userBillingAddressStatus")
    public String userBillingAddressStatus;
    @SerializedName("isSpecialAvailbale")
    public String isSpecialAvailbale;
    /**
     * No SerializedName here, so Gson's default naming matches it to a key spelled exactly like
     * the field.
     */
    public String totalItems;
    @SerializedName("productsList")
    public List<ProductsList> productsList = new ArrayList<ProductsList>();
    /**
     * These unannotated fields are matched by field name as well, to keys such as discountType or
     * calSubTotal.
     */
    public String discountType;
    public String discount;
    public String discountValue;
    public String tip;
    public String calSubTotal;
    @SerializedName("tax_type")
    public String taxType;
    /**
     * Unlike taxType above, which reads the key tax_type, this field is matched by its own name,
     * tax_amount.
     */
    public String tax_amount;
    @SerializedName("currentDateTime")
    public String currentDateTime;
    @SerializedName("storeDeliveryBufferMinutes")
    public String storeDeliveryBufferMinutes;
    @SerializedName("deliveryChargesType")
    public String deliveryChargesType;

    /**
     * Reads fields in exactly the order writeToParcel writes them; the parcel holds no field
     * names, so swapping two lines in either method silently puts values into the wrong fields
     * rather than failing.
     */
    protected CartDetails(Parcel in) {
        code = in.readString();
        message = in.readString();
        taxType = in.readString();
        minimumDeliveryAmount = in.readString();
        freeDeliveryAmount = in.readString();
        deliveryChargesType = in.readString();
        currentDateTime = in.readString();
        userDeliveryAddrOneLiner = in.readString();
        storeDeliveryBufferMinutes = in.readString();
        userFirstName = in.readString();
        userLastName = in.readString();
        tip = in.readString();
        subTotal = in.readString();
        discount = in.readString();
        discountType = in.readString();
        discountValue = in.readString();
        calSubTotal = in.readString();
        tax = in.readString();
        deliveryCharges = in.readString();
        userBillingAddressStatus = in.readString();
        isSpecialAvailbale = in.readString();
        tax_amount = in.readString();
        // Rebuilds the list with ProductsList.CREATOR; a list written as null by writeTypedList
        // comes back null here.
        productsList = in.createTypedArrayList(ProductsList.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild a CartDetails from a parcel and newArray to
     * allocate typed arrays of it.
     */
    public static final Creator<CartDetails> CREATOR = new Creator<CartDetails>() {
        @Override
        public CartDetails createFromParcel(Parcel in) {
            return new CartDetails(in);
        }

        @Override
        public CartDetails[] newArray(int size) {
            return new CartDetails[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parceled field as a string, nulls included, then the product list, which
     * requires ProductsList to be Parcelable; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(taxType);
        dest.writeString(minimumDeliveryAmount);
        dest.writeString(freeDeliveryAmount);
        dest.writeString(deliveryChargesType);
        dest.writeString(currentDateTime);
        dest.writeString(userDeliveryAddrOneLiner);
        dest.writeString(storeDeliveryBufferMinutes);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(tip);
        dest.writeString(subTotal);
        dest.writeString(discount);
        dest.writeString(discountType);
        dest.writeString(discountValue);
        dest.writeString(calSubTotal);
        dest.writeString(tax);
        dest.writeString(deliveryCharges);
        dest.writeString(userBillingAddressStatus);
        dest.writeString(isSpecialAvailbale);
        dest.writeString(tax_amount);
        dest.writeTypedList(productsList);
    }
}
