/*
 * Stand-in for Google Play services' Scopes (not served here in a version that works with the
 * support library): the OAuth scope strings the app asks the sign-in for.
 */
package com.google.android.gms.common;

public final class Scopes {

    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String PLUS_ME = "https://www.googleapis.com/auth/plus.me";

    private Scopes() {
    }
}
