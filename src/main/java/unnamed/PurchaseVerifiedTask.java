package unnamed;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;
import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * A completed purchase reported off the main thread, handled on it: kind 1 by the start screen,
 * kind 9 by the crack selection.
 */
public final class PurchaseVerifiedTask implements Runnable {
    public final Object target;
    public final String productId;
    public final boolean wasPending;
    public final byte kind;

    public PurchaseVerifiedTask(Object target, String sku, boolean wasPending, byte kind) {
        this.target = target;
        this.productId = sku;
        this.wasPending = wasPending;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                CrackSelectionActivity activity = (CrackSelectionActivity) this.target;
                activity.onPurchaseVerified(productId);
                break;
            }
            default:
                ((StartActivity) target).onPurchaseVerified(productId, wasPending);
        }
    }
}
