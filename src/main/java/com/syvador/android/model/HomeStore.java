/*
 * Gson model for a store's home data: identity, address and logo, delivery thresholds and next
 * delivery window, a ThemeFontColor object, images, product types and counts, with a status code
 * and message. Every field carries a SerializedName whose key equals the field name.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// class to hold the details of home store
public class HomeStore
{
    // variables declaration
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    /**
     * Boxed Integer counts stay null when the key is missing, so unboxing them without a check
     * throws.
     */
    @SerializedName("cartItemsCount")
    public Integer cartItemsCount;
    @SerializedName("totalProducts")
    public Integer totalProducts;
    @SerializedName("storeName")
    public String storeName;
    @SerializedName("openingTime")
    public String openingTime;
    @SerializedName("storeAddress")
    public String storeAddress;
    @SerializedName("storeLogo")
    public String storeLogo;
    @SerializedName("storeLogoUrl")
    public String storeLogoUrl;
    /**
     * Delivery amounts and times are strings, so any arithmetic or date handling must parse them
     * first.
     */
    @SerializedName("freeDeliveryAmount")
    public String freeDeliveryAmount;
    @SerializedName("minimumDeliveryAmount")
    public String minimumDeliveryAmount;
    @SerializedName("currentDateTime")
    public String currentDateTime;
    @SerializedName("nextDeliveryDate")
    public String nextDeliveryDate;
    @SerializedName("nextDeliveryStartTime")
    public String nextDeliveryStartTime;
    @SerializedName("nextDeliveryEndTime")
    public String nextDeliveryEndTime;
    @SerializedName("themeFontColor")
    public ThemeFontColor themeFontColor;
    @SerializedName("storeImageUrls")
    public List<StoreImageUrls> storeImageUrls = new ArrayList<StoreImageUrls>();
    @SerializedName("storeImages")
    public StoreImages storeImages;
    @SerializedName("pkStoreID")
    public String pkStoreID;
    @SerializedName("types")
    public List<Type> types = new ArrayList<Type>();
    /**
     * A string, not a boolean, so it is compared as text.
     */
    @SerializedName("deliveryAvailable")
    public String deliveryAvailable;
}
