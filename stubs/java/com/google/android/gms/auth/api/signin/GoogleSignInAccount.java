/*
 * Stand-in for Google Play services' GoogleSignInAccount (see auth.api.Auth): the account a
 * sign-in returned; the e-mail address is null unless the options asked for it.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mEmail;

    GoogleSignInAccount(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
