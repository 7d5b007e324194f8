/*
 * Gson model with a status code, one ProductDetails object and a list of CopyCatProductList
 * entries.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetProduct {
    @SerializedName("code")
    public String code;
    @SerializedName("productDetails")
    public ProductDetails productDetails;
    @SerializedName("copyCatProductList")
    public ArrayList<CopyCatProductList> copyCatProductList = new ArrayList<CopyCatProductList>();
    /**
     * Unannotated, so Gson matches it to the key message by field name.
     */
    public String message;
}
