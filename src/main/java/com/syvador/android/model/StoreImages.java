/*
 * Gson target for up to three store images, each slot pairing an image value with its URL; missing
 * slots stay null.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class StoreImages {

    @SerializedName("storeImage1")
    public String storeImage1;
    @SerializedName("storeImage1Url")
    public String storeImage1Url;
    @SerializedName("storeImage2")
    public String storeImage2;
    @SerializedName("storeImage2Url")
    public String storeImage2Url;
    @SerializedName("storeImage3")
    public String storeImage3;
    @SerializedName("storeImage3Url")
    public String storeImage3Url;

}
