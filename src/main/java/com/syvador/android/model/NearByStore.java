/*
 * Gson model for one nearby store: ID, name, address, logo, product count, and coordinates and
 * distance as boxed Floats.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class NearByStore {
@SerializedName("storeLogoUrl")
public String storeLogoUrl;
@SerializedName("storeName")
public String storeName;
@SerializedName("storeLongitude")
public Float storeLongitude;
@SerializedName("storeAddress")
public String storeAddress;
/**
 * Boxed Float, null when absent; unboxing it without a check throws.
 */
@SerializedName("distance")
public Float distance;
@SerializedName("pkStoreID")
public String pkStoreID;
@SerializedName("storeLatitude")
public Float storeLatitude;
@SerializedName("storeLogo")
public String storeLogo;
@SerializedName("totalProducts")
public Integer totalProducts;

}
