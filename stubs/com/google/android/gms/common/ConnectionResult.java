// Stand-in for Google Play services ConnectionResult (play-services-basement): what a failed
// GoogleApiClient connection reports. Connections do not fail here.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
