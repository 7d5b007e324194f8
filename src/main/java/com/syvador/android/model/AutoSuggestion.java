/*
 * Gson model holding one suggestion as a single string under the key suggestions.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class AutoSuggestion {
@SerializedName("suggestions")
public String suggestions;
}
