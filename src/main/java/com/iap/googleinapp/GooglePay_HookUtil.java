/*
 * Sets a BillingClient's "developerPayload" field by reflection: it looks the field up on the
 * BillingClient class, makes it accessible, then writes the payload into the given instance.
 */
package com.iap.googleinapp;

import com.android.billingclient.api.BillingClient;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.lang.reflect.Field;

/**
 * Puts the developer payload into the billing client, whose purchases then carry it.
 */
public class GooglePay_HookUtil {

    private static final String TAG = "GooglePay_HookUtil";

    public static void doSetPayloadToBillingClient(BillingClient billingClient, String payload) {
        try {
            // getDeclaredField searches only fields declared on BillingClient itself; any lookup
            // or access failure goes to TalsaRenExceptionUtil.handle, and nothing is set.
            Field field = BillingClient.class.getDeclaredField("developerPayload");
            field.setAccessible(true);
            field.set(billingClient, payload);
            TalsaRenLogUtil.i(TAG, "developerPayload set");
        } catch (Exception e) {
            TalsaRenExceptionUtil.handle(e);
        }
    }
}
