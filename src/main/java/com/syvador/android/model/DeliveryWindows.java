/*
 * Gson model with a flat list of date strings and a list of string lists for times.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeliveryWindows {
@SerializedName("deliveryDates")
public List<String> deliveryDates = new ArrayList<String>();
/**
 * Nested list: each element is itself a JSON array of strings.
 */
@SerializedName("deliveryTime")
public List<List<String>> deliveryTime = new ArrayList<List<String>>();

}
