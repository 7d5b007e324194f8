/*
 * Stand-in for Google Play services' api.ResultCallback (not served here in a version that works
 * with the support library): receives the result of a PendingResult on the main thread.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
