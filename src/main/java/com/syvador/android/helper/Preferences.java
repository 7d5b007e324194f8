package com.syvador.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvador.android.model.User;

/**
 * Typed access to one SharedPreferences file. The overload is chosen by the static type of the
 * value: strings, ints and booleans are stored as such, a User as a Gson JSON string.
 * savePreference and saveValueIntoPreference write the same entries that getValueFromPreference
 * reads.
 */
public class Preferences {

    private SharedPreferences mSharedPreferences;
    private Gson mGson = new Gson();

    public Preferences(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getValueFromPreference(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public int getValueFromPreference(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public boolean getValueFromPreference(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Returns defValue (which may be null) when nothing is stored under the key or the stored
     * text is not a User.
     */
    public User getValueFromPreference(String key, User defValue) {
        String json = mSharedPreferences.getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            User user = mGson.fromJson(json, User.class);
            return user != null ? user : defValue;
        } catch (JsonSyntaxException e) {
            return defValue;
        }
    }

    public void savePreference(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void savePreference(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public void saveValueIntoPreference(String key, String value) {
        savePreference(key, value);
    }

    public void saveValueIntoPreference(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveValueIntoPreference(String key, User value) {
        savePreference(key, mGson.toJson(value));
    }

    public void removePreference(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    public void removeAllPreference() {
        mSharedPreferences.edit().clear().apply();
    }
}
