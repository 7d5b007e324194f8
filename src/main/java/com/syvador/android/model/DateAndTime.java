/*
 * Gson model wrapping a status code, a message and the nested DeliveryWindows object.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class DateAndTime {
@SerializedName("code")
public String code;
@SerializedName("message")
public String message;
@SerializedName("deliveryWindows")
public DeliveryWindows deliveryWindows;

}
