/*
 * Gson model with four string fields: a number plus a sub-type name, key and value.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class Count {
@SerializedName("subType")
public String subType;
@SerializedName("number")
public String number;
@SerializedName("subTypeValue")
public String subTypeValue;
@SerializedName("subTypeKey")
public String subTypeKey;
}
