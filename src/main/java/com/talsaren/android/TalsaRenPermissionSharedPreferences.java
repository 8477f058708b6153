/*
 * Stores and reads one boolean under key "permission" in the private preferences file
 * "TalsaRenPermission". It reads false until set, and the setter writes synchronously with commit.
 */
package com.talsaren.android;

import android.content.Context;

/**
 * Whether the permission notice has been passed on this device (shared preferences).
 */
public class TalsaRenPermissionSharedPreferences {

    private static final String FILE = "TalsaRenPermission";
    private static final String KEY = "permission";

    public static void TalsaRenPermissionSetBool(Context context, boolean value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY, value).commit();
    }

    public static boolean TalsaRenPermissionGetBool(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
