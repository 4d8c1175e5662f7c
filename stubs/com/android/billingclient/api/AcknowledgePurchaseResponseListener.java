package com.android.billingclient.api;

/* Stand-in for Play Billing (com.android.billingclient.api): see BillingClient. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
