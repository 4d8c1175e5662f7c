package unnamed;

import com.android.billingclient.api.ProductDetails;

/**
 * One remove-ads product. Only the store details are held in memory; the pending and purchased
 * flags live in the preferences under the id plus "_pending" and "_b", so they survive restarts.
 */
public final class ProductState {
    public final String productId;
    public ProductDetails details;

    public ProductState(String productId) {
        this.productId = productId;
    }

    /** "_b" holds the purchase time, or Long.MIN_VALUE when not bought; a missing key reads as not bought. */
    public final boolean isPurchased(AppPreferences prefs) {
        return prefs.sharedPreferences.getLong(productId + "_b", Long.MIN_VALUE) > 0;
    }

    public final void setPurchased(AppPreferences prefs, boolean purchased) {
        prefs.sharedPreferences.edit().putLong(productId + "_b", purchased ? System.currentTimeMillis() : Long.MIN_VALUE).commit();
    }

    public final void setPending(AppPreferences prefs, boolean pending) {
        prefs.putBoolean(productId + "_pending", pending);
    }
}
