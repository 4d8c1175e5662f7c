package com.android.billingclient.api;

/* Stand-in for Play Billing (com.android.billingclient.api): see BillingClient. */
public final class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Ignored here; Play Billing keeps the type and requires one.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
