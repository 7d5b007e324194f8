/*
 * Same response shape as SearchProducts but typed: code and count as Integer, price bounds as
 * Float, each null when its key is absent.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectProduct {

    @SerializedName("code")
    public Integer code;
    public String message;
    @SerializedName("listCount")
    public Integer listCount;
    @SerializedName("minPrice")
    public Float minPrice;
    @SerializedName("maxPrice")
    public Float maxPrice;
    @SerializedName("productList")
    public ArrayList<ProductList> productList = new ArrayList<>();
}
