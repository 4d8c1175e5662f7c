/*
 * Keeps the purchase state of two premium products in step with Google Play Billing and tells
 * registered listeners about changes. One shared instance owns the BillingClient, and connect must
 * bring it to ready first, because queryPurchases, purchaseItem and checkPending each return early
 * otherwise. Product details arrive in onProductDetailsResponse and are attached to the matching
 * ProductState, which purchaseItem needs before it can launch a flow. Purchase lists from
 * onPurchasesUpdated and onQueryPurchasesResponse both go through processPurchases. It verifies
 * signatures, acknowledges new purchases and writes purchased and pending flags to AppPreferences
 * before calling listeners.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingManager implements PurchasesUpdatedListener, ProductDetailsResponseListener, PurchasesResponseListener {

    public static BillingManager instance;
    public final BillingClient billingClient;
    public final AppPreferences prefs;
    /**
     * Exactly two entries; findProduct and checkPending loop over indices 0 and 1 only.
     */
    public final ProductState[] products;
    /**
     * IDs handed to getInstance, used only as the expected list when a purchase query returns, so
     * any of them missing from the result is reset.
     */
    public final List productIds;
    /**
     * Copy-on-write, so a listener can be added or removed while a notification loop is running
     * without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList listeners;

    /**
     * Set when a connection attempt starts and not cleared anywhere in this class; while it is
     * true, connect starts no further attempt.
     */
    public boolean connecting;

    public BillingManager(Activity activity, String[] skuList) {

        // The tracked products come from the first two PremiumSkus entries, not from skuList;
        // skuList only fills productIds.
        products = new ProductState[]{
            new ProductState(PremiumSkus.SKUS[0]),
            new ProductState(PremiumSkus.SKUS[1])};
        prefs = AppPreferences.getInstance(activity);
        productIds = Arrays.asList(skuList);
        listeners = new CopyOnWriteArrayList();
        // Enabling pending one-time purchases lets the library deliver purchases still awaiting
        // payment, which processPurchases handles as state 2.
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build();
        billingClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases(pendingParams)
            .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once it exists, the
     * activity and product arguments of later calls are ignored.
     */
    public static synchronized BillingManager getInstance(Activity activity, String[] products) {
        BillingManager instance;

        instance = BillingManager.instance;
        if (instance == null) {
            instance = new BillingManager(activity, products);
            BillingManager.instance = instance;
        }

        return instance;
    }

    public final void connect() {

        BillingClient billing = this.billingClient;
        // The flag is set before startConnection, so a second call while an attempt is under way
        // does nothing.
        if (!billing.isReady() && !connecting) {
            connecting = true;
            BillingConnectionListener connListener = new BillingConnectionListener(this);
            billing.startConnection(connListener);
        }
    }

    /**
     * Exact match through compareTo; returns null for an ID that is not one of the two products.
     * productID must not be null.
     */
    public final ProductState findProduct(String productID) {

        ProductState[] products = this.products;
        int i = 0;
        while (i < 2) {
            ProductState product = products[i];
            if (productID.compareTo(product.productId) != 0) {
                i++;
            } else return product;
        }

        return null;
    }

    /**
     * One query covers all products, so the loop stops at the first product whose pending flag is
     * stored; with no flag set, nothing is queried.
     */
    public final void checkPending() {
        if (!billingClient.isReady()) return;

        ProductState[] products = this.products;

        for (int i = 0; i < 2; i++) {
            ProductState product = products[i];

            String key = StringHelper.concat(new StringBuilder(), product.productId, "_pending");

            if (prefs.sharedPreferences.getBoolean(key, false)) {
                queryPurchases();
                return;
            }
        }
    }

    /**
     * First applies the state rules to each product ID in each purchase, then, only when
     * unacknowledgedSkus is non-null, resets each listed ID that no purchase named. Example: with
     * unacknowledgedSkus [A, B] and one purchase of A, A follows the state rules while B gets both
     * flags cleared and onPurchaseError(1, B).
     */
    public final void processPurchases(List purchases, List unacknowledgedSkus) {
        // Collects each product ID seen in any purchase, including unknown or unverified ones, so
        // none of those is reset afterwards.
        HashSet processed = new HashSet();

        Iterator iter = purchases.iterator();
        // The loop leaves only through the return once the iterator is exhausted.
        while (true) {
            if (!iter.hasNext()) {

                CopyOnWriteArrayList listeners = this.listeners;
                AppPreferences prefs = this.prefs;

                // Products that were expected but not returned are reset.
                if (unacknowledgedSkus != null) {
                    Iterator unkIter = unacknowledgedSkus.iterator();
                    while (unkIter.hasNext()) {
                        String purchaseToken = (String) unkIter.next();
                        if (processed.contains(purchaseToken)) continue;

                        ProductState product = findProduct(purchaseToken);
                        if (product == null) continue;

                        product.setPending(prefs, false);
                        product.setPurchased(prefs, false);
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            PurchaseListener listener = (PurchaseListener) it.next();
                            listener.onPurchaseError(1, purchaseToken);
                        }
                    }
                }

                return;
            }

            Purchase purchase = (Purchase) iter.next();
            List skus = purchase.getProducts();
            if (skus.isEmpty()) continue;

            int purchaseState = purchase.getPurchaseState();

            Iterator skuIter = skus.iterator();
            while (true) {
                if (!skuIter.hasNext()) {
                    break;
                }

                String sku = (String) skuIter.next();
                // Recorded before the lookup, so even a product that fails verification below
                // counts as seen.
                processed.add(sku);

                ProductState product = findProduct(sku);
                if (product == null) continue;

                // State 1 is PURCHASED in the billing library; a purchase that fails verification
                // is skipped with no flag change and no listener call.
                if (purchaseState == 1) {
                    String signedData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();

                    // Verifies the purchase data against its signature.
                    boolean verified;
                    try {
                        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr1kboXyiakNMWynI/I1p+1KLDTQ+CWm1aULmThfX2uoUtIAA2Afgftv9JrNtiu7OCSp95QrBdCMhT1Ho04WOEbSULTZNzta22fQbhYGSyv+fJMH0QVAH/xDdgKxDEcms9UcGZKgJ/uHGK52OP5EcR1ssbeoBxQ4MR+vu1n3cXc/i4rDIPxLnfvwfQeTslSHi7rLUdvMR/jpiz07QnwCh4xgkwpQxou5hrsWBCzkFDrYJEkAhQ2oNTC9rUl1qgo4wGWJQboiAiWFGmihdpHMFRWuT8i4Tcx9mMSv8IhrL8VzsJXg96mB5+iHxDsTzSEvtu1Q0gtoPpJm3U8JPUvsQpQIDAQAB") || TextUtils.isEmpty(signature)) {
                            verified = false;
                        } else {
                            if (false) {
                                throw (IOException) null;
                            }
                            PublicKey key = KeyProvider.getPublicKey();

                            Boolean result;
                            byte[] decodedSig;
                            try {
                                // Flag 0 is Base64.DEFAULT; malformed input throws
                                // IllegalArgumentException, which is treated as a failed
                                // verification.
                                decodedSig = Base64.decode(signature, 0);
                            } catch (IllegalArgumentException e) {
                                decodedSig = null;
                            }

                            if (decodedSig == null) {
                                result = Boolean.FALSE;
                            } else {
                                Signature sigVerifier;
                                try {
                                    // Checks the RSA signature over the original JSON bytes in the
                                    // platform default charset; a missing algorithm is rethrown
                                    // unchecked, while a bad key or signature only fails the
                                    // check.
                                    sigVerifier = Signature.getInstance("SHA1withRSA");
                                    sigVerifier.initVerify(key);
                                    sigVerifier.update(signedData.getBytes());

                                    result = sigVerifier.verify(decodedSig);
                                } catch (NoSuchAlgorithmException e) {
                                    throw new RuntimeException(e);
                                } catch (InvalidKeyException | SignatureException e) {
                                    result = Boolean.FALSE;
                                }
                            }

                            verified = result != null && result.booleanValue();
                        }
                    } catch (IOException ex) {
                        verified = false;
                    }

                    if (!verified) continue;

                    // An unacknowledged purchase is acknowledged, and the callback receives this
                    // manager and the product; an already acknowledged one is announced only if
                    // the stored flag is not yet purchased, so repeated queries do not repeat
                    // onPurchaseCompleted.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        AcknowledgeCallback callback = new AcknowledgeCallback(this, product, (byte) 9);
                        billingClient.acknowledgePurchase(params, callback);
                    } else if (!product.isPurchased(prefs)) {
                        this.notifyPurchased(product);
                    }
                } else if (purchaseState == 2) {
                    product.setPurchased(prefs, false);
                    product.setPending(prefs, true);
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        PurchaseListener listener = (PurchaseListener) it.next();
                        listener.onPurchasePending(sku);
                    }
                } else {
                    product.setPending(prefs, false);
                    product.setPurchased(prefs, false);
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        PurchaseListener listener = (PurchaseListener) it.next();
                        listener.onPurchaseError(6, sku);
                    }
                }
            }
        }
    }

    /**
     * The pending flag is read before setPending clears the pending state, so listeners learn
     * whether the purchase had been waiting on payment.
     */
    public final void notifyPurchased(ProductState product) {
        String pendingKey = StringHelper.concat(new StringBuilder(), product.productId, "_pending");
        AppPreferences prefs = this.prefs;
        boolean wasPending = prefs.sharedPreferences.getBoolean(pendingKey, false);

        product.setPurchased(prefs, true);
        product.setPending(prefs, false);

        for (PurchaseListener listener : (CopyOnWriteArrayList<PurchaseListener>) this.listeners) {
            listener.onPurchaseCompleted(product.productId, wasPending);
        }
    }

    /**
     * Returns true only when the flow launched with OK. Returns false when not connected, for an
     * unknown ID, or before the product details have arrived. The outcome arrives in
     * onPurchasesUpdated.
     */
    public final boolean purchaseItem(Activity activity, String productID) {

        if (!billingClient.isReady())
            return false;

        ProductState prod = findProduct(productID);
        // With an unknown ID or no details yet, resultCode stays ERROR and the method returns
        // false without launching.
        ProductDetails skuDetails = prod != null ? prod.details : null;

        int resultCode = BillingClient.BillingResponseCode.ERROR;
        if (skuDetails != null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(skuDetails)
                            .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // commit writes synchronously before the flow starts, so onPurchasesUpdated can tell
            // which product an error belongs to.
            prefs.sharedPreferences.edit().putString("brokenscreen.purchaseID", productID).commit();
            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            resultCode = billingResult.getResponseCode();
        }

        return resultCode == BillingClient.BillingResponseCode.OK;
    }

    public final void queryPurchases() {

        // Queries only one-time (INAPP) purchases; the answer arrives in onQueryPurchasesResponse
        // on this object.
        if (!billingClient.isReady()) return;
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build();
        billingClient.queryPurchasesAsync(params, this);
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult detailsResult) {

        int responseCode = result.getResponseCode();
        result.getDebugMessage();
        // On a non-zero code the result is dropped and the details already stored are kept.
        List details = responseCode == 0 ? detailsResult.getProductDetailsList() : null;
        if (details != null) {

            boolean updated = false;

            // Details are written while holding the products monitor; each match fills the details
            // that purchaseItem needs.
            synchronized (products) {
                Iterator iter = details.iterator();
                while(iter.hasNext()) {
                    ProductDetails item = (ProductDetails) iter.next();
                    ProductState product = this.findProduct(item.getProductId());
                    if (product != null) {
                        product.details = item;
                        updated = true;
                    }
                }
                if (updated) {
                    for (PurchaseListener ignored : (CopyOnWriteArrayList<PurchaseListener>) listeners) {}
                }
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {

        int responseCode = billingResult.getResponseCode();
        // A successful update passes null as the expected list, so products absent from it are not
        // reset; only the full query does that.
        if (responseCode == 0 && purchases != null) {
            this.processPurchases(purchases, null);
        } else {
            AppPreferences prefs = this.prefs;
            // The ID stored by purchaseItem names the product, and each listener gets the raw
            // response code.
            String purchasingId = prefs.sharedPreferences.getString("brokenscreen.purchaseID", "");
            if (purchasingId != null) {
                for (PurchaseListener listener : (CopyOnWriteArrayList<PurchaseListener>) listeners) {
                    listener.onPurchaseError(responseCode, purchasingId);
                }
            }
            switch (responseCode) {
                // Code 1 is USER_CANCELED: the pending flag of the product being bought is
                // cleared.
                case 1: {
                    if (purchasingId != null && !purchasingId.isEmpty()) {
                        ProductState product = this.findProduct(purchasingId);
                        if (product != null) {
                            product.setPending(prefs, false);
                        }
                    }
                    break;
                }
                // Code 7 is ITEM_ALREADY_OWNED: a fresh query restores the owned state through
                // processPurchases.
                case 7: {
                    this.queryPurchases();
                    break;
                }
            }
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {

        // Passes productIds as the expected list, so an ID the account no longer owns is reset; a
        // failed query changes nothing.
        if (billingResult.getResponseCode() == 0) {
            this.processPurchases(purchases, productIds);
        }
    }
}
