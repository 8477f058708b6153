// Stand-in for ONE store IAP SDK (IAP API v5) PurchaseClient.
// It does not rebuild the store: nothing is owned and a purchase flow ends as the user's cancel.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    /** Test hook: when set, launchPurchaseFlowAsync answers onSuccess with this (test-signed) purchase; null (default) answers onError(RESULT_USER_CANCELED). */
    public static PurchaseData paidAnswer;

    /** Price every product is offered at. */
    private static final String PRICE = "1100";
    private static final String PRICE_CURRENCY = "KRW";

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryProductsListener {
        void onSuccess(List<ProductDetail> productDetailList);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The licence key is for the app's own signature check; the stand-in does not use it. */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(final ServiceConnectionListener listener) {
        mainHandler.post(listener::onConnected);
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        mainHandler.post(listener::onSuccess);
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        mainHandler.post(() -> listener.onSuccess(new ArrayList<PurchaseData>(), productType));
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIdList, String productType,
            final QueryProductsListener listener) {
        final List<ProductDetail> details = new ArrayList<>();
        for (String productId : productIdList) {
            details.add(new ProductDetail(productId, PRICE, PRICE_CURRENCY));
        }
        mainHandler.post(() -> listener.onSuccess(details));
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
            String productName, String productType, String developerPayload, String gameUserId,
            boolean promotionApplicable, final PurchaseFlowListener listener) {
        final PurchaseData paid = paidAnswer;
        if (paid == null) {
            mainHandler.post(() -> listener.onError(IapResult.RESULT_USER_CANCELED));
        } else {
            mainHandler.post(() -> listener.onSuccess(paid));
        }
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        mainHandler.post(() -> listener.onSuccess(purchaseData));
    }

    /** The stand-in opens no payment screen, so no screen result carries a purchase: always false. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    /** The stand-in holds no service connection to release. */
    public void terminate() {
    }

    /** The stand-in's store never needs an update or install. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }
}
