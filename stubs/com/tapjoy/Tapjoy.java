// Stand-in for the Tapjoy SDK's Tapjoy entry point (com.tapjoy:tapjoy-android-sdk): logs each call
// and keeps the push-notification flag; no ad service behind it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tapjoy {

    static final String TAG = "Tapjoy";

    private static volatile boolean pushNotificationDisabled;

    /**
     * Only logs; the real SDK starts its connection to the Tapjoy service here.
     */
    public static void connect(Context context, String sdkKey) {
        Log.i(TAG, "connect sdkKey=" + sdkKey);
    }

    public static boolean isPushNotificationDisabled() {
        Log.i(TAG, "isPushNotificationDisabled " + pushNotificationDisabled);
        return pushNotificationDisabled;
    }

    public static void setPushNotificationDisabled(boolean disabled) {
        Log.i(TAG, "setPushNotificationDisabled " + disabled);
        pushNotificationDisabled = disabled;
    }

    /**
     * Logs only, so no event reaches the Tapjoy service.
     */
    public static void trackEvent(String name) {
        Log.i(TAG, "trackEvent " + name);
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity.getClass().getName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity.getClass().getName());
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        Log.i(TAG, "getPlacement " + placementName);
        return new TJPlacement(placementName, listener);
    }
}
