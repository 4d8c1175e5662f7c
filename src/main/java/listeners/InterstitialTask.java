package listeners;

import com.ironsource.mediationsdk.IronSource;
import com.selvaren.brokenscreeneffect.MainActivity;

import java.util.TimerTask;

/**
 * Runs once the loading view has had its time: on the main thread it shows the IronSource
 * interstitial when it is ready, else the house interstitial when it is loaded, else the loading
 * view goes.
 */
public final class InterstitialTask extends TimerTask {
    public final MainActivity activity;

    public InterstitialTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(() -> {
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            } else if (activity.adSession == null || !activity.adSession.showInterstitial()) {
                MainActivity.dismissLoading(activity);
            }
        });
    }
}
