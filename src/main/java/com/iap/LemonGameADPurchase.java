package com.iap;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad and analytics reports: Tapjoy's connection, and the login and purchase events to AppsFlyer.
 */
public class LemonGameADPurchase {

    private static final String TAG = "LemonGameADPurchase";

    /** Connects Tapjoy with the SDK key of the string resource tapjoy_sdk_key. */
    public static void adInit(Context context) {
        String sdkKey = context.getString(TalsaRenRhelper.getStringResIDByName(context, "tapjoy_sdk_key"));
        TalsaRenLogUtil.i(TAG, "Tapjoy connect");
        Tapjoy.connect(context, sdkKey);
    }

    public static void adLogin(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, "af_login", new HashMap<String, Object>());
    }

    /** The purchase event; time (callers pass 0) is not part of it. */
    public static void adPurchase(Context context, String item, String currency, String amount,
                                  long time, String store) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_revenue", amount);
        values.put("af_currency", currency);
        values.put("af_content_id", item);
        values.put("store", store);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", values);
    }
}
