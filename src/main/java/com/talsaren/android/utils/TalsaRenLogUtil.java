/*
 * Logs at info level. String.valueOf turns a null message into "null".
 */
package com.talsaren.android.utils;

import android.util.Log;

/**
 * The SDK's log output.
 */
public class TalsaRenLogUtil {

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
