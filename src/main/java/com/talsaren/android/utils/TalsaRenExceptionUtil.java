package com.talsaren.android.utils;

import android.util.Log;

/**
 * Logs an exception the SDK catches, with its stack trace.
 */
public class TalsaRenExceptionUtil {

    private static final String TAG = "TalsaRenExceptionUtil";

    public static void handle(Exception e) {
        TalsaRenLogUtil.i(TAG, Log.getStackTraceString(e));
    }
}
