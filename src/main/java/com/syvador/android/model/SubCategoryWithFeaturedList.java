/*
 * Gson target for a subcategory response carrying code, message, a list of Count entries, a
 * typeKey and featured products as FeaturedProduct items.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCategoryWithFeaturedList {

    @SerializedName("code")
    public String code;
    public String message;
    @SerializedName("counts")
    public ArrayList<Count> counts = new ArrayList<>();
    @SerializedName("typeKey")
    public String typeKey;
    @SerializedName("featuredProducts")
    public ArrayList<FeaturedProduct> featuredProducts = new ArrayList<>();
}
