// Stand-in for Samsung IAP SDK OnPaymentListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
    /** purchaseVo is null unless errorVo's code is 0. */
    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
