/*
 * Stand-in for the Facebook SDK's GraphResponse (see FacebookSdk): the outcome of a Graph
 * request; getError() is null when it succeeded.
 */
package com.facebook;

public class GraphResponse {

    private final FacebookRequestError mError;

    GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
