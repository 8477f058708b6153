// Stand-in for the Naver Cafe SDK's Glink entry point (com.naver.glink:cafe-sdk): logs each call and
// keeps the listeners the game sets; the cafe itself is not rebuilt.
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Glink {

    private static final String TAG = "Glink";

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String filePath);
    }

    /** Set by setOnWidgetScreenshotClickListener; the cafe widget's screenshot button calls it. */
    public static OnWidgetScreenshotClickListener screenshotClickListener;
    /** Set by setOnRecordFinishListener; called when a screen recording ends. */
    public static OnRecordFinishListener recordFinishListener;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Log.i(TAG, "init clientId=" + clientId + " cafeId=" + cafeId);
    }

    public static void syncGameUserId(Activity activity, String gameUserId) {
        Log.i(TAG, "syncGameUserId " + gameUserId);
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
        Log.i(TAG, "setUseVideoRecord " + use);
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
        Log.i(TAG, "setUseScreenshot " + use);
    }

    public static void startHome(Activity activity) {
        Log.i(TAG, "startHome");
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        Log.i(TAG, "setOnWidgetScreenshotClickListener");
        screenshotClickListener = listener;
    }

    public static void startImageWrite(Activity activity, String imageUri) {
        Log.i(TAG, "startImageWrite " + imageUri);
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        Log.i(TAG, "setOnRecordFinishListener");
        recordFinishListener = listener;
    }

    public static void startVideoWrite(Activity activity, String videoUri) {
        Log.i(TAG, "startVideoWrite " + videoUri);
    }
}
