// Stand-in for Google Play Billing Library 2.x PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow did not end paid. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
