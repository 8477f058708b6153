// Stand-in for Samsung IAP SDK PurchaseVo: a finished payment, read from its JSON text.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This stub reads only these five fields; Samsung's PurchaseVo also carries others, such as the
 * payment id, order id and purchase date.
 */
public class PurchaseVo {
    private final String jsonString;
    private final String itemId;
    private final String passThroughParam;
    private final Double itemPrice;
    private final String currencyCode;
    private final String purchaseId;

    /** jsonString holds itemId, passThroughParam, itemPrice (number), currencyCode and purchaseId. */
    public PurchaseVo(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        this.jsonString = jsonString;
        this.itemId = json.optString("itemId");
        this.passThroughParam = json.optString("passThroughParam");
        this.itemPrice = json.optDouble("itemPrice");
        this.currencyCode = json.optString("currencyCode");
        this.purchaseId = json.optString("purchaseId");
    }

    public String getJsonString() {
        return jsonString;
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
