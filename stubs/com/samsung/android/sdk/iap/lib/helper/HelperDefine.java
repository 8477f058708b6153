// Stand-in for Samsung IAP SDK HelperDefine.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {

    public enum OperationMode {
        OPERATION_MODE_TEST,
        OPERATION_MODE_PRODUCTION
    }
}
