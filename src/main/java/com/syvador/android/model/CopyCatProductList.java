/*
 * Gson model for one product entry with name, size, prices, price label and color, brand, origin,
 * nutrition values and a matching percentage, every field a string.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class CopyCatProductList {
@SerializedName("name")
public String name;
@SerializedName("size")
public String size;
/**
 * Unannotated, so Gson's default naming reads it from the key productImageUrl; abv below works the
 * same way.
 */
public String productImageUrl;
@SerializedName("productID")
public String productID;
/**
 * Several keys are snake_case, such as staff_pick and selling_price, while the fields are
 * camelCase; the SerializedName string drives the mapping.
 */
@SerializedName("staff_pick")
public String staffPick;
public String abv;
@SerializedName("specific_class")
public String specificClass;
@SerializedName("country")
public String country;
@SerializedName("fanciful_name")
public String fancifulName;
@SerializedName("selling_price")
public String sellingPrice;
@SerializedName("priceLabelColor")
public String priceLabelColor;
@SerializedName("regular_price")
public String regularPrice;
@SerializedName("matching_percentage")
public String matchingPercentage;
@SerializedName("brand")
public String brand;
@SerializedName("priceLabel")
public String priceLabel;
@SerializedName("comparedPrice")
public String comparedPrice;
@SerializedName("region_1")
public String region1;
@SerializedName("is_featured")
public String isFeatured;
@SerializedName("carbs")
public String carbs;
@SerializedName("calories")
public String calories;
}
