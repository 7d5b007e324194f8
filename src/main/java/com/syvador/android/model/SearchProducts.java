/*
 * Gson target for a product search response: result code, message, list count, price bounds and
 * the matching ProductList rows, with every scalar kept as a String.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchProducts {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("listCount")
    public String listCount;
    @SerializedName("minPrice")
    public String minPrice;
    @SerializedName("maxPrice")
    public String maxPrice;
    @SerializedName("productList")
    public ArrayList<ProductList> productList = new ArrayList<>();
}
