/*
 * Gson model for delivery address details: recipient name, mobile, street, city, state, zip,
 * current address, coordinates, status code and message, plus a list of states.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddress {
@SerializedName("userID")
public String userID;
@SerializedName("deliveryAddress")
public String deliveryAddress;
@SerializedName("code")
public String code;
@SerializedName("message")
public String message;
@SerializedName("deliveryZip")
public String deliveryZip;
@SerializedName("deliveryFirstName")
public String deliveryFirstName;
@SerializedName("deliveryLastName")
public String deliveryLastName;
@SerializedName("deliveryCity")
public String deliveryCity;
@SerializedName("deliveryMobile")
public String deliveryMobile;
@SerializedName("deliveryState")
public String deliveryState;
@SerializedName("userCurrentAddress")
public String userCurrentAddress;
/**
 * The JSON key is deliveryStates but the field is deliveryStatesList; the key string, not the
 * field name, drives the mapping.
 */
@SerializedName("deliveryStates")
public List<DeliveryState> deliveryStatesList = new ArrayList<DeliveryState>();
public String key;
/**
 * Coordinates are strings here, whereas DeliveryAndPickup stores them as Float.
 */
@SerializedName("longitude")
public String longitude;
@SerializedName("latitude")
public String latitude;

}
