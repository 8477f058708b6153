// Stand-in for Samsung IAP SDK IapHelper.
// It does not rebuild the store: nothing is owned and a payment ends as the user's cancel.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

public class IapHelper {

    /** Test hook: when set, startPayment answers with this purchase and error code 0; null (default) answers the user's cancel (code 1). */
    public static PurchaseVo paidAnswer;

    private static final int ERROR_NONE = 0;
    private static final int ERROR_PAYMENT_CANCELED = 1;

    private static IapHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** The stand-in has no test or production store to choose between. */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        mainHandler.post(() -> listener.onGetOwnedProducts(new ErrorVo(ERROR_NONE, ""), new ArrayList<OwnedProductVo>()));
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
            final OnPaymentListener listener) {
        final PurchaseVo paid = paidAnswer;
        if (paid == null) {
            mainHandler.post(() -> listener.onPayment(new ErrorVo(ERROR_PAYMENT_CANCELED, "Payment canceled"), null));
        } else {
            mainHandler.post(() -> listener.onPayment(new ErrorVo(ERROR_NONE, ""), paid));
        }
    }

    /** purchaseIds: one id or several joined by commas. */
    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            consumed.add(new ConsumeVo(purchaseId));
        }
        mainHandler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(ERROR_NONE, ""), consumed));
    }
}
