/*
 * Same response as SubCategoryWithFeaturedList minus the featured products: code, message, Count
 * entries and typeKey.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCategoryWithOutFeaturedList {

    @SerializedName("code")
    public String code;
    public String message;
    @SerializedName("counts")
    public ArrayList<Count> counts = new ArrayList<>();
    @SerializedName("typeKey")
    public String typeKey;
}
