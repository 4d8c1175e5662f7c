package com.android.billingclient.api;

/* Stand-in for Play Billing (com.android.billingclient.api): see BillingClient. */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
