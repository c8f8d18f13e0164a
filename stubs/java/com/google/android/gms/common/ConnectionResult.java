// Stand-in for the Google Play services connection result (com.google.android.gms.common.ConnectionResult),
// part of a plain stand-in for the device's location service: Google Play services is not here.
// The stand-in client never fails, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
