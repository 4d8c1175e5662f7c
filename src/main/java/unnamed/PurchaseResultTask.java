package unnamed;

import com.selvaren.brokenscreeneffect.StartActivity;

/** A purchase error reported off the main thread, shown on it. */
public final class PurchaseResultTask implements Runnable {
    public final StartActivity activity;
    public final String sku;
    public final int responseCode;

    public PurchaseResultTask(StartActivity activity, String sku, int responseCode) {
        this.activity = activity;
        this.sku = sku;
        this.responseCode = responseCode;
    }

    @Override
    public final void run() {
        activity.showPurchaseError(responseCode);
    }
}
