/*
 * Callbacks through which Billing reports connection changes, product detail updates and purchase
 * outcomes by product ID.
 */
package com.selvaren.brokenscreeneffect.billing;

public interface BillingListener {

    void onConnected();
    void onConnectedError(String errorMessage);
    void onDisconnected();
    void onProductDetailsAvailableOrUpdated();
    void onPurchaseSuccess(String productID, boolean was_pending);
    void onPurchaseFailed(String productID, int errorCode);
    void onPurchasePending(String productID);
}
