// Stand-in for Google Play services' ConnectionResult (not served here): only the type of
// onConnectionFailed's argument; the stand-in GoogleApiClient never fails to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
