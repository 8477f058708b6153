// Stand-in for ONE store IAP SDK (IAP API v5) PurchaseData: the signed purchase JSON and its signature.
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String purchaseData;
    private final String signature;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String purchaseId;

    /** purchaseData is the signed JSON text with orderId, packageName, productId and purchaseId. */
    public PurchaseData(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        this.productId = json.optString("productId");
        this.purchaseId = json.optString("purchaseId");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + purchaseData;
    }
}
