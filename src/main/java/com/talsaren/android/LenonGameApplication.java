package com.talsaren.android;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Starts AppsFlyer for the application with the dev key of string resource "af_dev_key".
 */
public class LenonGameApplication {

    private static final String TAG = "LenonGameApplication";

    public LenonGameApplication() {
    }

    public void InitApplication(Application application) {
        int id = application.getResources().getIdentifier("af_dev_key", "string",
                application.getPackageName());
        String devKey = id == 0 ? "" : application.getString(id);
        TalsaRenLogUtil.i(TAG, "AppsFlyer startTracking");
        AppsFlyerLib.getInstance().startTracking(application, devKey);
    }
}
