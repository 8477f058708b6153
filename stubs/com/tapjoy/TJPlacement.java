// Stand-in for the Tapjoy SDK's TJPlacement (com.tapjoy:tapjoy-android-sdk): an ad placement whose
// request and show are answered to its listener on the main looper; each call is logged.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /** Answers onRequestSuccess, then onContentReady. */
    public void requestContent() {
        Log.i(Tapjoy.TAG, "requestContent " + name);
        post(() -> {
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    /** Answers onContentShow, then onContentDismiss (the user closes the content). */
    public void showContent() {
        Log.i(Tapjoy.TAG, "showContent " + name);
        post(() -> {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }

    public static void dismissContent() {
        Log.i(Tapjoy.TAG, "dismissContent");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
