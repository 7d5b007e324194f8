/*
 * Gson model for a location lookup: address parts, coordinates as boxed Floats, a status code and
 * message, and an ArrayList of nearby stores.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeliveryAndPickup {
@SerializedName("address")
public String address;
@SerializedName("city")
public String city;
@SerializedName("code")
public String code;
@SerializedName("currentAddress")
public String currentAddress;
/**
 * Boxed Float, so a missing key leaves it null rather than 0, and unboxing it then throws a
 * NullPointerException.
 */
@SerializedName("longitude")
public Float longitude;
@SerializedName("state")
public String state;
@SerializedName("message")
public String message;
@SerializedName("latitude")
public Float latitude;
@SerializedName("zip")
public String zip;
@SerializedName("nearByStores")
public ArrayList<NearByStore> nearByStores = new ArrayList<NearByStore>();
}
