/*
 * Gson model carrying a status code, a message and an order ID.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class OrderDetail {
@SerializedName("message")
public String message;
@SerializedName("orderID")
public String orderID;
@SerializedName("code")
public String code;

}
