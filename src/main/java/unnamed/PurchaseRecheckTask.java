package unnamed;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;

/** A purchase error reported off the main thread: the crack selection checks its purchases again on it. */
public final class PurchaseRecheckTask implements Runnable {
    public final CrackSelectionActivity activity;
    public final String productId;
    public final int code;

    public PurchaseRecheckTask(CrackSelectionActivity activity, String productId, int code) {
        this.activity = activity;
        this.productId = productId;
        this.code = code;
    }

    @Override
    public final void run() {
        activity.unlockPremiumCracks();
    }
}
