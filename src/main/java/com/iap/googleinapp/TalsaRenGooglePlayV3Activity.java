/*
 * Forwards a Google Play purchase to googleplayutils.google, casting the Context to an Activity
 * and passing TalsaRen's googleplayv3Listener as the result callback.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;

public class TalsaRenGooglePlayV3Activity {
    static boolean bCreated = false;
    static TalsaRenGooglePlayV3Activity ctx = null;
    LinearLayout layout;


    public static void googles(Context activity, String itemId, String payExt, String serverId) {
        // The cast throws ClassCastException when the Context is not an Activity.
        googleplayutils.google((Activity) activity, itemId, payExt, serverId, TalsaRen.googleplayv3Listener);
    }

    private static final String TAG = "LemonGameGooglePlayV3Activity";
}
