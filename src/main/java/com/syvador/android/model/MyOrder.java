/*
 * Gson model for one order summary: unique and primary IDs, name, type, status, delivery date and
 * total amount, all strings.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class MyOrder {
@SerializedName("deliveryDate")
public String deliveryDate;
@SerializedName("orderName")
public String orderName;
@SerializedName("orderType")
public String orderType;
@SerializedName("orderUniqueID")
public String orderUniqueID;
@SerializedName("pkOrderID")
public String pkOrderID;
@SerializedName("orderStatus")
public String orderStatus;
@SerializedName("orderProductTotalAmount")
public String orderProductTotalAmount;

}
