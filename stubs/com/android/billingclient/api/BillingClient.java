// Stand-in for Google Play Billing Library 2.x BillingClient (com.android.billingclient:billing).
// It does not rebuild the store: nothing is owned and a purchase flow ends as the user's cancel.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Test hook: when set, launchBillingFlow answers OK with a copy of this purchase carrying the client's developerPayload; null (default) answers USER_CANCELED. */
    public static Purchase paidAnswer;

    /** Price every SKU is offered at: 1,100 KRW. */
    private static final long PRICE_AMOUNT_MICROS = 1_100_000_000L;
    private static final String PRICE_CURRENCY = "KRW";

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /** Set by GooglePay_HookUtil through reflection; purchases this client makes return it. */
    private String developerPayload = "";

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * Reaches no Play service: setup is always reported OK on the main looper, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(Collections.<Purchase>emptyList());
    }

    /**
     * Every requested id gets the same price, 1,100 KRW, whereas the store gives each SKU its own
     * price and leaves out unknown ones.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, PRICE_AMOUNT_MICROS, PRICE_CURRENCY));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Shows no purchase screen: the activity and params are ignored, and only paidAnswer decides
     * the outcome.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid = paidAnswer;
        if (paid == null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return;
        }
        final Purchase purchase = new Purchase(paid.getSku(), paid.getPackageName(), paid.getOrderId(),
                paid.getPurchaseToken());
        purchase.developerPayload = developerPayload;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }
}
