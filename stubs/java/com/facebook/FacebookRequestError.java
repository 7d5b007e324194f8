/*
 * Stand-in for the Facebook SDK's FacebookRequestError (see FacebookSdk): why a Graph request
 * failed (GraphResponse.getError).
 */
package com.facebook;

public final class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + mErrorMessage + "}";
    }
}
