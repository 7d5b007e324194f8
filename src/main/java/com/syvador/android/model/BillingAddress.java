/*
 * Gson model for billing data: name, street, city, state, zip, phone and card number, a status
 * code and message, and the list of selectable states.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BillingAddress {
@SerializedName("billingFirstName")
public String billingFirstName;
@SerializedName("billingLastName")
public String billingLastName;
@SerializedName("userID")
public String userID;
@SerializedName("code")
public String code;
@SerializedName("billingAddress")
public String billingAddress;
@SerializedName("message")
public String message;
@SerializedName("billingCity")
public String billingCity;
@SerializedName("billingState")
public String billingState;
/**
 * Carries no SerializedName, so Gson's default naming matches it to the key billingPhone by field
 * name.
 */
public String billingPhone;
@SerializedName("ccNumber")
public String ccNumber;
@SerializedName("billingZip")
public String billingZip;
@SerializedName("billingStates")
public List<BillingStates> billingStates = new ArrayList<BillingStates>();

}
