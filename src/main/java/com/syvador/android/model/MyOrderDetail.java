/*
 * Gson model for one order's full detail: status, type, IDs, billing and delivery addresses,
 * customer name and mobile, delivery date and window, driver instruction, and amounts for
 * subtotal, tax, delivery fee, discount, tip and total, each a string.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class MyOrderDetail {
@SerializedName("orderStatus")
public String orderStatus;
@SerializedName("orderBillingAddress")
public String orderBillingAddress;
@SerializedName("orderTax")
public String orderTax;
@SerializedName("orderProductSubTotalAmount")
public String orderProductSubTotalAmount;
@SerializedName("orderProductTotalAmount")
public String orderProductTotalAmount;
@SerializedName("orderDeliveryFee")
public String orderDeliveryFee;
@SerializedName("userMobile")
public String userMobile;
@SerializedName("userLastName")
public String userLastName;
@SerializedName("orderDeliveryAddress")
public String orderDeliveryAddress;
@SerializedName("orderType")
public String orderType;
@SerializedName("orderUniqueID")
public String orderUniqueID;
@SerializedName("deliveryWindow")
public String deliveryWindow;
@SerializedName("pkOrderID")
public String pkOrderID;
@SerializedName("deliveryDate")
public String deliveryDate;
@SerializedName("discountAmount")
public String discountAmount;
@SerializedName("orderTip")
public String orderTip;
/**
 * The key is userFirstname with a lowercase n, unlike userLastName, and the key string must stay
 * spelled exactly this way to keep matching.
 */
@SerializedName("userFirstname")
public String userFirstname;
@SerializedName("orderDriverInstruction")
public String orderDriverInstruction;


}
