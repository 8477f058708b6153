// Stand-in for Samsung IAP SDK OwnedProductVo: a bought, not yet consumed item.
// The stand-in owns nothing, so it never makes one.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    private String itemId;
    private String passThroughParam;
    private Double itemPrice;
    private String currencyCode;
    private String purchaseId;
    private boolean isConsumable;

    private OwnedProductVo() {
    }

    public boolean getIsConsumable() {
        return isConsumable;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
