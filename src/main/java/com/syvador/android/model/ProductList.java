/*
 * Gson target for one product row in list and search responses, with each field bound to the JSON
 * key in its annotation. Every value, including prices, subtotals and quantities, is kept as a
 * String for callers to parse. It implements Serializable rather than Parcelable, so it moves
 * between components through Java serialization of all its public fields, with no hand-written
 * field order to keep in step.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductList implements Serializable {

    @SerializedName("pkProductID")
    public String pkProductID;
    @SerializedName("name")
    public String name;
    @SerializedName("short_name")
    public String shortName;
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("image")
    public String image;
    @SerializedName("is_featured")
    public String isFeatured;
    @SerializedName("selling_price")
    public String sellingPrice;
    @SerializedName("regular_price")
    public String regularPrice;
    @SerializedName("class")
    public String _class;
    @SerializedName("brand")
    public String brand;
    @SerializedName("carbs")
    public String carbs;
    @SerializedName("country")
    public String country;
    @SerializedName("size")
    public String size;
    @SerializedName("alcohol")
    public String alcohol;
    @SerializedName("staff_pick")
    public String staffPick;
    @SerializedName("fanciful_name")
    public String fancifulName;
    @SerializedName("specific_class")
    public String specificClass;
    @SerializedName("rating")
    public String rating;
    @SerializedName("total_reviews")
    public String totalReviews;
    @SerializedName("price")
    public String price;
    @SerializedName("tasteMatch")
    public String tasteMatch;
    @SerializedName("calories")
    public String calories;
    @SerializedName("productImageUrl")
    public String productImageUrl;
    @SerializedName("productSubTotal")
    public String productSubTotal;
    /**
     * The annotation key is matched exactly against the response, so it must keep this spelling
     * for the value to be filled; otherwise the field stays null.
     */
    @SerializedName("avalibleQuantity")
    public String avalibleQuantity;
}
