package unnamed;

/**
 * What BillingManager tells the screens. The calls may come from any thread.
 */
public interface PurchaseListener {
    /** code 1 is USER_CANCELED (also sent when an expected product is missing from a query), 7 ITEM_ALREADY_OWNED. */
    void onPurchaseError(int code, String productId);

    void onPurchasePending(String productId);

    /** wasPending: the purchase had been pending before it completed. */
    void onPurchaseCompleted(String productId, boolean wasPending);
}
