/*
 * Describes one store product by ID and consumable flag, plus the latest details returned by the
 * store. Its purchased and pending flags are kept in Shared under keys built from the ID, so they
 * outlive the object and the session.
 */
package com.selvaren.brokenscreeneffect.billing;

import com.android.billingclient.api.ProductDetails;
import com.selvaren.brokenscreeneffect.Shared;

public class Product {
    String mProductID;
    ProductDetails mProductDetails;
    boolean mIsConsumable;

    public Product(String id, boolean isConsumable) {
        mProductID = id;
        mIsConsumable = isConsumable;
    }

    /**
     * Returns the formatted one-time price only when the details belong to this ID; it returns
     * null for other IDs or when there is no one-time offer.
     */
    private String getSubscriptionPrizeFromProductDetails() {
        if (mProductDetails.getProductId().compareTo(mProductID) == 0) {
            ProductDetails.OneTimePurchaseOfferDetails pricingDetails = mProductDetails.getOneTimePurchaseOfferDetails();
            if (pricingDetails == null)
                return null;
            return pricingDetails.getFormattedPrice();
        }

        return null;
    }

    public boolean getPendingState(Shared shared) {
        // Stored under the ID plus "_pending"; if nothing was stored, the product is not pending.
        return shared.getBooleanValue(mProductID + "_pending", false);
    }

    public ProductDetails getProductDetails() {
        return mProductDetails;
    }


    public String getProductID() {
        return mProductID;
    }

    public String getProductPrize() {
        if(mProductDetails != null)
            return getSubscriptionPrizeFromProductDetails();
        return null;
    }

    public boolean isConsumable() {
        return mIsConsumable;
    }

    public void setPendingState(Shared shared, boolean pending) {
        shared.setBooleanValue(mProductID + "_pending", pending);
    }

    public void setProductDetails(ProductDetails productDetails) {
        mProductDetails = productDetails;
    }

    public void setPurchased(Shared shared, boolean purchased) {
        // A purchase stores the current time in milliseconds under the ID plus "_b"; clearing
        // stores Long.MIN_VALUE. For example, ID "p" uses key "p_b".
        shared.setLongValue(mProductID + "_b", purchased?  System.currentTimeMillis() : Long.MIN_VALUE);
    }

    public boolean wasPurchased(Shared shared) {
        long l = shared.getLongValue(mProductID + "_b", Long.MIN_VALUE);
        // A missing key defaults to Long.MIN_VALUE, so an item is owned only once a positive
        // timestamp has been stored.
        return l > 0;
    }



}
