// Stand-in for NotchFit's LogUtils (com.wcl:notchfit).
package com.wcl.notchfit.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "NotchFit";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
