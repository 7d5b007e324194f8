/*
 * Gson model for one order line item: product ID, name, brand, type, class, size, images,
 * quantity, price, line total and a featured flag, all strings.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class MyOrderItemDetail {
@SerializedName("orderItemIsFeatured")
public String orderItemIsFeatured;
@SerializedName("fkProductID")
public String fkProductID;
@SerializedName("orderItemQuantity")
public String orderItemQuantity;
@SerializedName("orderItemImage")
public String orderItemImage;
@SerializedName("orderItemTotal")
public String orderItemTotal;
@SerializedName("orderItemSize")
public String orderItemSize;
@SerializedName("orderItemName")
public String orderItemName;
@SerializedName("orderItemImageUrl")
public String orderItemImageUrl;
@SerializedName("orderItemBrand")
public String orderItemBrand;
@SerializedName("orderItemType")
public String orderItemType;

/**
 * These keys are snake_case in the JSON and camelCase in Java; Gson matches the SerializedName
 * string.
 */
@SerializedName("specific_class")
public String specificClass;
@SerializedName("fanciful_name")
public String fancifulName;
@SerializedName("orderItemClass")
public String orderItemClass;
@SerializedName("orderItemPrice")
public String orderItemPrice;
}
