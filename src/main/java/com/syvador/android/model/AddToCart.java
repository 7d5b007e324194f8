/*
 * Gson model for a cart response: status code and message, item count and subtotal, the nested
 * CartDetails and a product list.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddToCart {
    @SerializedName("code")
    public Integer code;
    @SerializedName("totalItems")
    public Integer totalItems;
    /**
     * A primitive double, so it stays 0.0 when the key is missing, while the boxed Integer fields
     * stay null.
     */
    @SerializedName("subTotal")
    public double subTotal;
    @SerializedName("message")
    public String message;
    @SerializedName("cartDetails")
    public CartDetails cartDetails;
    @SerializedName("productsList")
    public List<ProductsList> productsList = new ArrayList<ProductsList>();
    @SerializedName("freeDeliveryAmount")
    public String freeDeliveryAmount;
}
