// Stand-in for Samsung IAP SDK ConsumeVo: one consumed purchase.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    @Override
    public String toString() {
        return "ConsumeVo: " + purchaseId;
    }
}
