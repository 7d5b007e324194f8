/*
 * Gson target for one store type entry: its key, display name, image value and image URL.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class Type {

    @SerializedName("typeKey")
    public String typeKey;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("typeImage")
    public String typeImage;
    @SerializedName("typeImageUrl")
    public String typeImageUrl;
}
