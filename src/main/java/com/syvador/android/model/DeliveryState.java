/*
 * Gson model for one state entry: abbreviation, ID and name, each a string.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class DeliveryState {
    @SerializedName("stateAbbreviation")
    public String stateAbbreviation;
    @SerializedName("pkStateID")
    public String pkStateID;
    @SerializedName("stateName")
    public String stateName;
}
