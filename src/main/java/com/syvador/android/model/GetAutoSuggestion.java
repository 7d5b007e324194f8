/*
 * Gson model pairing a status code and message with a list of AutoSuggestion entries.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAutoSuggestion {
@SerializedName("code")
public String code;
@SerializedName("autoSuggestions")
public List<AutoSuggestion> autoSuggestions = new ArrayList<AutoSuggestion>();
@SerializedName("message")
public String message;

}
