package com.iap.googleinapp;

import android.content.Context;

/**
 * The pending Google Play purchase's values, in the shared preferences file "GooglePayUtils".
 */
public class GoogleUtils {

    private static final String PREFERENCE_NAME = "GooglePayUtils";

    /** "" when absent. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
