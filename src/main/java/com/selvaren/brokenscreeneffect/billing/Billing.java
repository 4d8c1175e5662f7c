/*
 * Wraps the Play Billing client for one-time in-app products and keeps each product's purchased
 * and pending flags in Shared storage. connect() opens the client; on successful setup it
 * re-checks pending items, asks for product details and queries owned purchases, and each result
 * comes back to this object's listener methods. processPurchases is where both live purchase
 * updates and full purchase queries end up: it verifies each signature, consumes or acknowledges
 * the purchase, and records the outcome. Changes are reported to the BillingListener if one is
 * set. One instance is shared through getInstance until disconnect() clears it.
 */
package com.selvaren.brokenscreeneffect.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.selvaren.brokenscreeneffect.CONSTS;
import com.selvaren.brokenscreeneffect.Shared;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okio.j_2;

/**
 * The client's listener, product-details callback and purchase-query callback are all this object,
 * so every async result arrives at the overridden methods below.
 */
public class Billing implements PurchasesUpdatedListener, ProductDetailsResponseListener, PurchasesResponseListener {

    private final static String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public boolean TEST_APPROVE = false;

    private final BillingClient mBillingClient;


    /**
     * Only the first configured product ID is registered, as non-consumable, so getProductWithID
     * returns null for any other ID and such purchases or details are skipped.
     */
    public final Product[] mProducts = { new Product(CONSTS.BILLING_PACKAGE_PRODUCT_ID[0], false) };

    Shared mShared;
    /**
     * IDs to reset when a full purchase query no longer returns them; an immutable or fixed-size
     * list, never null.
     */
    private final List<String> mKnownInappProducts;

    public BillingListener mListener;

    static Billing mInstance;

    /**
     * Creates the instance on first call; later calls return it and ignore their arguments until
     * disconnect() sets it back to null.
     */
    public static Billing getInstance(android.content.Context context, String[] knownInappProducts) {
        if (mInstance == null)
            mInstance = new Billing(context, knownInappProducts);
        return mInstance;
    }

    /**
     * Returns true only when the Base64-decoded signature verifies the purchase's raw JSON with
     * SHA1withRSA under the key from j_2.f0(); any missing input, bad Base64, key or signature
     * error yields false.
     */
    private boolean isSignatureValid(final Purchase purchase) {
        final String originalJson = purchase.getOriginalJson();
        final String signature = purchase.getSignature();

        // Any empty piece makes verification impossible, so it is treated as invalid rather than
        // throwing.
        if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            return false;
        }

        boolean result = false;
        try {
            final PublicKey key = j_2.f0();
            final byte[] b;
            try {
                b = Base64.decode(signature, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return false;
            }
            final Signature sig;
            Boolean isVerified = false;
            try {
                sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(key);
                sig.update(originalJson.getBytes());
                if (!sig.verify(b))
                    isVerified = false;
                else
                    isVerified = true;
            } catch (final NoSuchAlgorithmException e) {
                // A missing SHA1withRSA provider is a platform problem, not a bad purchase, so it
                // propagates as an unchecked exception instead of returning false.
                throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                isVerified = false;
            } catch (SignatureException e) {
                isVerified = false;
            }

            result = isVerified.booleanValue();
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    private Billing(Context context, String[] knownInappProducts) {
        mShared = Shared.getSharedInstance(context);
        // A null array becomes an empty list, so the reset loop in processPurchases simply does
        // nothing.
        mKnownInappProducts = knownInappProducts == null ? new ArrayList<String>() : Arrays.asList(knownInappProducts);

        // enablePendingPurchases lets purchases arrive in the PENDING state, which
        // processPurchases records and reports.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

    }

    /**
     * Only a successful consume grants the product; on any other code the purchase is left
     * unconsumed and nothing is recorded.
     */
    private void onConsumeResult(Product product, BillingResult billingResult, String outToken) {
        if(billingResult.getResponseCode() == BillingResponseCode.OK) {
            productBought(product);
        }
    }

    private void onAcknowledgeResult(Product product, BillingResult billingResult) {
        productBought(product);
    }

    /**
     * Handles each product ID in each purchase by its state, then, if knownInappProducts is given,
     * resets every known ID that did not appear at all. Live updates pass null so that a partial
     * list never clears ownership.
     */
    private void processPurchases(List<Purchase> purchases, List<String> knownInappProducts) {

        HashSet<String> skusInPurchase = new HashSet<String>();

        for (Purchase purchase : purchases) {

            if(purchase.getProducts().size() > 0) {
                int state = purchase.getPurchaseState();
                for (String purchaseID : purchase.getProducts()) {

                    // Recorded before the catalog lookup so the later reset loop sees every ID the
                    // store returned.
                    skusInPurchase.add(purchaseID);
                    
                    Product prod = getProductWithID(purchaseID);
                    if (prod != null) {
                        if (state == Purchase.PurchaseState.PURCHASED) {
                            // A purchase whose signature fails is neither granted nor reset; its
                            // stored flags stay as they were.
                            if (isSignatureValid(purchase)) {

                                // A consumable is granted only after the consume call succeeds, in
                                // onConsumeResult.
                                if (prod.isConsumable()) {
                                    // Consume the purchase so it's available for re-purchase
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                    final Product p = prod;
                                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                            onConsumeResult(p, billingResult, outToken);
                                        }
                                    };
                                    mBillingClient.consumeAsync(consumeParams, listener);
                                } else {
                                    // An unacknowledged purchase is acknowledged first and granted
                                    // in the callback. One that is already acknowledged is granted
                                    // only if the stored flag is missing, so repeated queries
                                    // don't fire onPurchaseSuccess again.
                                    if(!purchase.isAcknowledged()) {
                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build();
                                        final Product p = prod;
                                        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                onAcknowledgeResult(p, billingResult);
                                            }
                                        };
                                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                                    } else {
                                        if (!prod.wasPurchased(mShared))
                                            productBought(prod);
                                    }
                                }
                            }
                        } else if (state == Purchase.PurchaseState.PENDING) {
                            // A pending purchase is explicitly not owned yet; the pending flag
                            // makes onResume re-query until it settles.
                            prod.setPurchased(mShared, false);
                            prod.setPendingState(mShared, true);
                            if(mListener != null)
                                mListener.onPurchasePending(prod.getProductID());
                        } else {
                            // Any other state clears pending. Non-consumables also lose ownership
                            // and are reported as a cancelled purchase.
                            prod.setPendingState(mShared, false);

                            // Non purchased consumables, have no failures
                            if (!prod.isConsumable()) {
                                prod.setPurchased(mShared, false);
                                if(mListener != null)
                                    mListener.onPurchaseFailed(prod.getProductID(), BillingClient.BillingResponseCode.USER_CANCELED);
                            }
                        }
                    }
                }
            }
        }

        // Example: with known list ["X"], a query returning no purchase for X clears X's pending
        // flag. Since X is non-consumable, it also clears its purchased flag and reports
        // onPurchaseFailed("X", USER_CANCELED).
        if(knownInappProducts != null) {
            for (String inAppProduct : knownInappProducts) {
                if(!skusInPurchase.contains(inAppProduct)) {
                    Product p = getProductWithID(inAppProduct);
                    if(p == null)
                        continue;
                    p.setPendingState(mShared, false);
                    if (!p.isConsumable()) {
                        p.setPurchased(mShared, false);
                        if(mListener != null)
                            mListener.onPurchaseFailed(p.getProductID(), BillingClient.BillingResponseCode.USER_CANCELED);
                    }
                }
            }
        }
    }

    /**
     * The pending flag is read before it is cleared, so the listener learns whether this grant
     * completed an earlier pending purchase.
     */
    final void productBought(Product product) {
        boolean wasPending = product.getPendingState(mShared);
        product.setPurchased(mShared, true);
        product.setPendingState(mShared, false);

        if(mListener != null)
            mListener.onPurchaseSuccess(product.getProductID(), wasPending);

    }


    /**
     * Requests details for every configured ID as INAPP; the reply goes to
     * onProductDetailsResponse, which keeps only IDs present in mProducts.
     */
    public final void querySkuDetails() {
        List<QueryProductDetailsParams.Product> productDetailList = new ArrayList<>();
        for(int i = 0; i < CONSTS.BILLING_PACKAGE_PRODUCT_ID.length; i++) {
            productDetailList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(CONSTS.BILLING_PACKAGE_PRODUCT_ID[i])
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productDetailList)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    /**
     * Does nothing if the client is already ready. On successful setup, onResume may start a
     * purchase query for pending items, and queryPurchases then starts another; onConnected fires
     * only after all requests are issued.
     */
    public void connect() {

        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    if (mListener != null) {
                        mListener.onDisconnected();
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if(responseCode == BillingResponseCode.OK) {
                        onResume();

                        querySkuDetails();

                        queryPurchases();
                        if (mListener != null) {
                            mListener.onConnected();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onConnectedError(billingResult.getDebugMessage());
                        }
                    }
                }
            });
        }

    }

    /**
     * Clearing the singleton makes the next getInstance build a fresh client, since a closed
     * client cannot be reconnected.
     */
    public void disconnect() {

        if (mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mInstance = null;
    }

    /**
     * Reads the persisted flags, so a purchase left pending in an earlier session still counts.
     */
    public boolean doWeHavePendingProducts() {
        for (Product mProduct : mProducts) {
            if (mProduct.getPendingState(mShared))
                return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive ID match; id must be non-null or compareTo throws.
     */
    public Product getProductWithID(String id) {
        for (Product mProduct : mProducts) {
            if (id.compareTo(mProduct.getProductID()) == 0)
                return mProduct;
        }
        return null;
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
            @NonNull List<ProductDetails> list) {
        int responseCode = billingResult.getResponseCode();
        billingResult.getDebugMessage();
        if (responseCode == BillingResponseCode.OK) {
            // Locks the catalog while details are attached. The listener is told only if at least
            // one returned ID matched a known product.
            synchronized (mProducts) {
                boolean hasChange = false;
                for (ProductDetails skuDetails : list) {
                    Product r = getProductWithID(skuDetails.getProductId());
                    if (r != null) {
                        r.setProductDetails(skuDetails);
                        hasChange = true;
                    }
                }
                if (mListener != null && hasChange) {
                    mListener.onProductDetailsAvailableOrUpdated();
                }
            }
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        // Purchases from a live update are processed without the known-ID reset.
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases, null);
        } else {
            // On any non-OK result, the product ID stored under this key is reported as failed
            // with the client's response code.
            String purchaseID = mShared.getStringValue("brokenscreen.purchaseID", "");
            if (mListener != null && purchaseID != null) {
                mListener.onPurchaseFailed(purchaseID, billingResult.getResponseCode());
            }

            if (responseCode == BillingResponseCode.USER_CANCELED) {
                // A cancelled flow ends the pending state of the product being bought, so onResume
                // stops re-querying for it.
                if (purchaseID != null && !purchaseID.isEmpty()) {
                    Product prodInPending = getProductWithID(purchaseID);
                    if (prodInPending != null)
                        prodInPending.setPendingState(mShared, false);
                }
            } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The store says the item is already owned, so a full query is run to find and
                // grant that existing purchase.
                queryPurchases();
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            // A full query passes the known IDs, so products no longer owned are reset.
            processPurchases(list, mKnownInappProducts);
        }
    }

    /**
     * Intended for each time the app returns to the foreground; it re-queries only while some
     * product is still pending, and does nothing before the client is ready.
     */
    public void onResume() {
        if (mBillingClient == null || !mBillingClient.isReady()) {
            return;
        }

        if (doWeHavePendingProducts())
            queryPurchases();
    }

    /**
     * Silently skipped until the client is connected; results arrive in onQueryPurchasesResponse.
     */
    public void queryPurchases() {
        if (!mBillingClient.isReady()) {
            return;
        }

        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        mBillingClient.queryPurchasesAsync(queryPurchasesParams, this);
    }

    public void setListener(BillingListener listener) {
        mListener = listener;
    }

}
