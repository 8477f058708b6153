// Stand-in for ONE store IAP SDK (IAP API v5) IapResult: the error a request ends with.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED
}
