// Stand-in for Google Play Billing Library 2.x Purchase (and Purchase.PurchasesResult).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String packageName;
    private final String orderId;
    private final String purchaseToken;
    /** Filled by the BillingClient that makes the purchase. */
    String developerPayload = "";

    /**
     * Unlike the library's Purchase, which is built from the purchase JSON and its signature, this
     * one takes the four fields directly.
     */
    public Purchase(String sku, String packageName, String orderId, String purchaseToken) {
        this.sku = sku;
        this.packageName = packageName;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** The stand-in acknowledges nothing. */
    public boolean isAcknowledged() {
        return false;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
