package unnamed;

import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

/**
 * The ad manager's LevelPlay init listener: on success it creates the interstitial with its
 * listener; on failure it falls back to the house ad.
 */
public final class AdInitListener implements LevelPlayInitListener {
    public final BrokenScreenAdManager manager;

    public AdInitListener(BrokenScreenAdManager manager) {
        this.manager = manager;
    }

    /**
     * tryShowAd runs while initialized still holds its earlier value; initialized is set to false
     * only afterwards.
     */
    @Override
    public void onInitFailed(LevelPlayInitError levelPlayInitError) {
        manager.initStarted = false;
        manager.tryShowAd();
        manager.initialized = false;
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
        manager.initStarted = false;
        manager.mInterstitialAd = new LevelPlayInterstitialAd("YOUR_AD_UNIT_ID");
        manager.mInterstitialAd.setListener(new InterstitialEventListener(manager));
        // A load requested before init finished is replayed here once, after the listener is
        // attached.
        if (manager.pendingLoad) {
            manager.pendingLoad = false;
            manager.loadAd();
        }
        // initialized becomes true only after the ad object exists and any pending load has
        // started.
        manager.initialized = true;
    }
}
