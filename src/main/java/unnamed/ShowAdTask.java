package unnamed;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Runs on the ad executor: after a moment with the loading dialog, it shows the LevelPlay
 * interstitial when one is ready, else the house interstitial, on the main thread.
 */
public final class ShowAdTask implements Callable<Void> {
    public final BrokenScreenAdManager manager;
    public final Activity activity;

    public ShowAdTask(BrokenScreenAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final Void call() throws Exception {
        Thread.sleep(1000);
        activity.runOnUiThread(() -> {
            if (manager.mInterstitialAd != null && manager.mInterstitialAd.isAdReady()) {
                manager.mInterstitialAd.showAd(activity);
            } else if (manager.adController != null) {
                manager.adController.showInterstitial();
            }
        });
        return null;
    }
}
