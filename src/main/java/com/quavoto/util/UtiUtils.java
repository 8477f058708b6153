/*
 * Stores and reads string and int values in the private preferences file "TrineaAndroidCommon",
 * reopening it through prefs on every call.
 */
package com.quavoto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps in the shared preferences file "TrineaAndroidCommon".
 */
public class UtiUtils {

    private static final String PREFERENCE_NAME = "TrineaAndroidCommon";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk synchronously on the calling thread and returns whether that
        // succeeded. The result is ignored here.
        prefs(context).edit().putString(key, value).commit();
    }

    /** null when absent. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /** 0 when absent. */
    public static int getInt(Context context, String key) {
        // A stored 0 and an absent key both read as 0.
        return prefs(context).getInt(key, 0);
    }
}
