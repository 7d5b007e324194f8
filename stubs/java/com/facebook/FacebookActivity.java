/*
 * Stand-in for the Facebook SDK's login screen, FacebookActivity (no Facebook service here).
 * Opened by LoginManager.logInWithReadPermissions: it signs in the one local account from
 * /local-account.properties (standin.account.LocalAccount), answers RESULT_OK with the account's
 * id and names and the permissions asked for (all granted), and closes, so the result
 * reaches the calling activity's onActivityResult (and from there CallbackManager) as the real
 * screen's does.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.account.LocalAccount;

public class FacebookActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.facebook.PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.USER_ID";
    public static final String EXTRA_FIRST_NAME = "com.facebook.FIRST_NAME";
    public static final String EXTRA_LAST_NAME = "com.facebook.LAST_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalAccount account = LocalAccount.load();
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, account.id);
        data.putExtra(EXTRA_FIRST_NAME, account.firstName);
        data.putExtra(EXTRA_LAST_NAME, account.lastName);
        data.putExtra(EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        setResult(RESULT_OK, data);
        finish();
    }
}
