/*
 * Gson target for a set-home-store reply: code, message and the returned home store key.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class SetHomeStore {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("fkHomestoreID")
    public String fkHomestoreID;

}
