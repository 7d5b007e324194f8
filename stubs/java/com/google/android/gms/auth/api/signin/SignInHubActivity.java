/*
 * Stand-in for Google Play services' sign-in screen (see auth.api.Auth; there is no Google
 * account service here). Opened by GoogleSignInApi.getSignInIntent: it signs in the one local
 * account from /local-account.properties (standin.account.LocalAccount), answers RESULT_OK with
 * the account's id (and e-mail address when asked for) and closes, so the result reaches the
 * calling activity's onActivityResult as the real screen's does.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.account.LocalAccount;

public class SignInHubActivity extends Activity {

    static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.REQUEST_EMAIL";
    static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.ID";
    static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalAccount account = LocalAccount.load();
        LocalAccount.setGoogleSignedIn(this, true);
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, account.id);
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            data.putExtra(EXTRA_EMAIL, account.email);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
