// Stand-in for Samsung IAP SDK OwnedProductVo: a bought, not yet consumed item.
// The stand-in owns nothing, so it never makes one.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends PurchaseVo {
    private boolean isConsumable;

    private OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public boolean getIsConsumable() {
        return isConsumable;
    }
}
