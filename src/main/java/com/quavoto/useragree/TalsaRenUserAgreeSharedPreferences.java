/*
 * Reads the boolean under key "UserAgree" in the private preferences file "TalsaRenUserAgree". No
 * method of this class writes it.
 */
package com.quavoto.useragree;

import android.content.Context;

/**
 * The stored user-agreement flag (false until stored).
 */
public class TalsaRenUserAgreeSharedPreferences {

    private static final String PREFERENCE_NAME = "TalsaRenUserAgree";
    private static final String KEY = "UserAgree";

    public static boolean TalsaRenUserAgreeGetBool(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY, false);
    }
}
