/*
 * Stand-in for Google Play services' auth.api.Auth (play-services-auth is not served in a version
 * that works with the support library, and there is no Google sign-in service here): the Api for
 * Google sign-in and its entry point, which signs in the one local account (see
 * signin.SignInHubActivity).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
