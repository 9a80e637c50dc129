// Stand-in for Google Play services' ConnectionResult: the outcome of a failed connection.
package com.google.android.gms.common;

public final class ConnectionResult {
}
