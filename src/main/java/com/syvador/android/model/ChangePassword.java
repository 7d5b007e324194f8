/*
 * Gson model holding only a status code and message, both strings.
 */
package com.syvador.android.model;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {
@SerializedName("message")
public String message;
@SerializedName("code")
public String code;
}
