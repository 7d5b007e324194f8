/*
 * Gson model holding a store name, a status code and message, and a list of MyOrder summaries.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderHistory {
@SerializedName("storeName")
public String storeName;
@SerializedName("myOrders")
public List<MyOrder> myOrders = new ArrayList<MyOrder>();
@SerializedName("code")
public String code;
@SerializedName("message")
public String message;

}
