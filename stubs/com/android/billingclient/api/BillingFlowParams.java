// Stand-in for Google Play Billing Library 2.x BillingFlowParams.
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The stand-in shows no purchase screen, so the flow's details are not kept. */
    public static class Builder {
        private Builder() {
        }

        public Builder setAccountId(String accountId) {
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
