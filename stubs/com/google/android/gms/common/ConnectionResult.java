package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services cannot be had here): the
 * reason a GoogleApiClient connection failed.
 */
public class ConnectionResult {
}
