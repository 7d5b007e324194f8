/*
 * Stand-in for the Facebook SDK's FacebookSdk (no Facebook service here; its login signs in the
 * one local account from /local-account.properties). The other stand-ins need nothing set up,
 * so initialising has nothing to do.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
