/*
 * Gson target for one store's details, combining flat strings for contact, address, opening time,
 * delivery window and amount thresholds with nested ThemeFontColor, StoreImages and Type objects
 * that Gson builds from nested JSON. Times, dates and amounts stay Strings for callers to parse,
 * while distance and totalProducts are boxed numbers that are null when absent.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreDetails {

    @SerializedName("pkStoreID")
    public String pkStoreID;
    @SerializedName("storeName")
    public String storeName;
    @SerializedName("storeOwnerEmail")
    public String storeOwnerEmail;
    @SerializedName("storeOwnerContactNumber")
    public String storeOwnerContactNumber;
    @SerializedName("storeDescription")
    public String storeDescription;
    @SerializedName("storeAddress")
    public String storeAddress;
    @SerializedName("storeLogo")
    public String storeLogo;
    @SerializedName("storeLogoUrl")
    public String storeLogoUrl;
    @SerializedName("openingTime")
    public String openingTime;
    @SerializedName("nextDeliveryDate")
    public String nextDeliveryDate;
    @SerializedName("nextDeliveryStartTime")
    public String nextDeliveryStartTime;
    @SerializedName("nextDeliveryEndTime")
    public String nextDeliveryEndTime;
    @SerializedName("distance")
    public Double distance;
    @SerializedName("themeFontColor")
    public ThemeFontColor themeFontColor;
    @SerializedName("storeImages")
    public StoreImages storeImages;
    @SerializedName("types")
    public List<Type> types = new ArrayList<>();
    @SerializedName("totalProducts")
    public Integer totalProducts;
    @SerializedName("freeDeliveryAmount")
    public String freeDeliveryAmount;
    @SerializedName("minimumDeliveryAmount")
    public String minimumDeliveryAmount;
    @SerializedName("currentDateTime")
    public String currentDateTime;
    /**
     * Declared as Object, so Gson fills it with its generic form of whatever JSON arrives (a map,
     * a list, a string, a number as Double, or null), and readers must check the runtime type.
     */
    @SerializedName("todayDeliveryHours")
    public Object todayDeliveryHours;

}
