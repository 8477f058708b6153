// Stand-in for ONE store IAP SDK (IAP API v5) ProductDetail.
package com.onestore.iap.api;

/**
 * This stub has no getters, so its fields are readable only through toString; the ONE store class
 * offers getters such as getProductId and getPrice.
 */
public class ProductDetail {
    private final String productId;
    private final String price;
    private final String priceCurrencyCode;

    ProductDetail(String productId, String price, String priceCurrencyCode) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "ProductDetail: " + productId + " " + price + " " + priceCurrencyCode;
    }
}
