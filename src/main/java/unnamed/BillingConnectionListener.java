/*
 * Handles the billing client's connection events for BillingManager. When setup returns code 0, it
 * queries in-app details for the first two ids in PremiumSkus.SKUS, with BillingManager as the
 * result listener, and then queries purchases. Any other setup code skips both queries. Both
 * callbacks clear the manager's connecting flag.
 */
package unnamed;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BillingManager's connection listener: once connected, it asks for the two products' details
 * and for the purchases.
 */
public final class BillingConnectionListener implements BillingClientStateListener {
    /**
     * The manager whose listeners, billing client and connecting flag both callbacks read and
     * write.
     */
    public final BillingManager value;

    public BillingConnectionListener(BillingManager billingManager) {
        this.value = billingManager;
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingManager billingManager = this.value;
        for (PurchaseListener listener : (CopyOnWriteArrayList<PurchaseListener>) billingManager.listeners) {
            listener.getClass();
        }
        billingManager.connecting = false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        BillingManager billingManager = this.value;
        CopyOnWriteArrayList listeners = billingManager.listeners;
        // Code 0 is the billing library's OK response; only then is the client ready for queries.
        if (responseCode == 0) {
            for (PurchaseListener listener : (CopyOnWriteArrayList<PurchaseListener>) listeners) {
                listener.getClass();
            }
            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            int i = 0;
            while (true) {
                String[] productIds = PremiumSkus.SKUS;
                // The loop adds exactly two products, SKUS[0] and SKUS[1], so SKUS must hold at
                // least two ids.
                if (i < 2) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productIds[i]).setProductType("inapp").build());
                    i++;
                } else {
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                    // BillingManager receives the product details through its listener callback,
                    // asynchronously.
                    billingManager.billingClient.queryProductDetailsAsync(params, billingManager);
                    // Purchases are queried straight away, without waiting for the details to
                    // arrive.
                    billingManager.queryPurchases();
                    break;
                }
            }
        } else {
            for (PurchaseListener listener : (CopyOnWriteArrayList<PurchaseListener>) listeners) {
                listener.getClass();
            }
        }
        // Cleared on success and on failure alike, so the flag only marks a setup still in
        // progress.
        billingManager.connecting = false;
    }
}
