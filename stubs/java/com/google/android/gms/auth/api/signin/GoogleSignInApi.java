/*
 * Stand-in for Google Play services' GoogleSignInApi (see auth.api.Auth): the sign-in Intent opens
 * the stand-in sign-in screen (SignInHubActivity), which signs in the local account and answers
 * with its details; getSignInResultFromIntent reads them back from that screen's result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options != null && options.isEmailRequested());
        return intent;
    }

    /** A failed result when the screen gave back no account (e.g. it was left with back). */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_EMAIL));
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }
}
