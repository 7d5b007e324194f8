/*
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (see FacebookSdk): a login that
 * came back without a token.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
