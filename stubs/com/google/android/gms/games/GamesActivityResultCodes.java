// Stand-in for Google Play Games services GamesActivityResultCodes (play-services-games).
package com.google.android.gms.games;

public class GamesActivityResultCodes {

    /** The games screen's result when the user must sign in again. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
