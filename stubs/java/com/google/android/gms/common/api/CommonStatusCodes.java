/*
 * Stand-in for Google Play services' api.CommonStatusCodes (not served here in a version that
 * works with the support library): the status codes the stand-ins report.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int CANCELED = 16;
}
