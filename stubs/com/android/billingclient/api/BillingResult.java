package com.android.billingclient.api;

/* Stand-in for Play Billing (com.android.billingclient.api): see BillingClient. */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        // Always empty here, unlike Play Billing, which gives the service's message.
        return "";
    }
}
