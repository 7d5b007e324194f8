/*
 * Stand-in for Google Play services' ConnectionResult (not served here in a version that works
 * with the support library): the type handed to OnConnectionFailedListener. The stand-in
 * GoogleApiClient always connects, so none is ever made and it needs no members.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
