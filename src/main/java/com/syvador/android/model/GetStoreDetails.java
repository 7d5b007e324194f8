/*
 * Gson model wrapping one StoreDetails object with a status code and message.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class GetStoreDetails {
@SerializedName("storeDetails")
public StoreDetails storeDetails;
@SerializedName("code")
public String code;
@SerializedName("message")
public String message;

}
