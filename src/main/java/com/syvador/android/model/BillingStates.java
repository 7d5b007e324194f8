/*
 * Gson model for one state entry, with its name, ID and abbreviation as strings.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class BillingStates {
@SerializedName("stateName")
public String stateName;
@SerializedName("pkStateID")
public String pkStateID;
@SerializedName("stateAbbreviation")
public String stateAbbreviation;
}
