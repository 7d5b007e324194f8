/*
 * Gson model for a product card with image name and URL, price, brand, name and numeric ID.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class FeaturedProduct {
@SerializedName("productImage")
public String productImage;
@SerializedName("price")
public String price;
@SerializedName("productImageUrl")
public String productImageUrl;
@SerializedName("brand")
public String brand;
/**
 * Primitive int, so it stays 0 when the key is missing.
 */
@SerializedName("pkProductID")
public int pkProductID;
@SerializedName("productName")
public String productName;

}
