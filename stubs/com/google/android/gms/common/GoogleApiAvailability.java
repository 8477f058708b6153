// Stand-in for Google Play services GoogleApiAvailability (play-services-base): services are
// always available here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Services usable. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Services are available, so there is no error to resolve and no dialog. */
    public void getErrorDialog(Activity activity, int errorCode, int requestCode) {
    }
}
