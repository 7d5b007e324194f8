/*
 * Stand-in for Google Play services' GoogleSignInOptions (see auth.api.Auth): what the sign-in is
 * asked for. DEFAULT_SIGN_IN gives the account's id and names; requestEmail adds the e-mail
 * address.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new HashSet<Scope>());

    private final boolean mEmailRequested;
    private final Set<Scope> mScopes;

    private GoogleSignInOptions(boolean emailRequested, Set<Scope> scopes) {
        mEmailRequested = emailRequested;
        mScopes = scopes;
    }

    boolean isEmailRequested() {
        return mEmailRequested;
    }

    public static final class Builder {

        private boolean mEmailRequested;
        private final Set<Scope> mScopes;

        public Builder(GoogleSignInOptions options) {
            mEmailRequested = options.mEmailRequested;
            mScopes = new HashSet<>(options.mScopes);
        }

        public Builder requestEmail() {
            mEmailRequested = true;
            return this;
        }

        /**
         * Takes a single Scope in this stub, whereas Play services also accepts further scopes as
         * varargs. The scopes kept here never change what the sign-in returns.
         */
        public Builder requestScopes(Scope scope) {
            mScopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmailRequested, new HashSet<>(mScopes));
        }
    }
}
