/*
 * InitApplication resolves the resource id by name through TalsaRenRhelper and reads the key from
 * the Application. It then passes both to AppsFlyerLib's shared instance. The empty constructor
 * does no setup, so tracking starts only once InitApplication runs.
 */
package com.talsaren.android;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * Starts AppsFlyer for the application with the dev key of string resource "af_dev_key".
 */
public class LenonGameApplication {

    private static final String TAG = "LenonGameApplication";

    public LenonGameApplication() {
    }

    public void InitApplication(Application application) {
        String devKey = application.getString(TalsaRenRhelper.getStringResIDByName(application, "af_dev_key"));
        TalsaRenLogUtil.i(TAG, "AppsFlyer startTracking");
        AppsFlyerLib.getInstance().startTracking(application, devKey);
    }
}
