package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Kind 9: once the store has answered the acknowledgement, the purchase is recorded and the
 * listeners are told.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final BillingManager manager;
    public final ProductState product;
    public final byte kind;

    public AcknowledgeCallback(BillingManager manager, ProductState product, byte kind) {
        this.manager = manager;
        this.product = product;
        this.kind = kind;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        manager.notifyPurchased(product);
    }
}
