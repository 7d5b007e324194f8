/*
 * Gson model combining a list of order line items with one MyOrderDetail, plus a status code and
 * message.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails {
@SerializedName("code")
public String code;
@SerializedName("message")
public String message;
@SerializedName("myOrderItemDetails")
public List<MyOrderItemDetail> myOrderItemDetails = new ArrayList<MyOrderItemDetail>();
/**
 * Starts as an empty MyOrderDetail rather than null when built by the no-argument constructor.
 */
@SerializedName("myOrderDetails")
public MyOrderDetail myOrderDetails = new MyOrderDetail();
}
