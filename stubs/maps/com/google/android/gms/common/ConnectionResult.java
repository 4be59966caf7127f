/*
 * Stand-in for Google Play Services (no jar of it is served, and the real one needs Google's
 * services on the device): only the members the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
