/*
 * Gson target holding a single store image URL string.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class StoreImageUrls {

    @SerializedName("storeImageUrl")
    public String storeImageUrl;
}
