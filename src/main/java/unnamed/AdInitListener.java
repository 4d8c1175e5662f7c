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
    public final BrokenScreenAdManager value;

    public AdInitListener(BrokenScreenAdManager brokenScreenAdManager) {
        this.value = brokenScreenAdManager;
    }

    /**
     * tryShowAd runs while initialized still holds its earlier value; initialized is set to false
     * only afterwards.
     */
    @Override
    public void onInitFailed(LevelPlayInitError levelPlayInitError) {
        BrokenScreenAdManager brokenScreenAdManager = this.value;
        brokenScreenAdManager.initStarted = false;
        brokenScreenAdManager.tryShowAd();
        brokenScreenAdManager.initialized = false;
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
        BrokenScreenAdManager brokenScreenAdManager = this.value;
        brokenScreenAdManager.initStarted = false;
        brokenScreenAdManager.mInterstitialAd = new LevelPlayInterstitialAd("YOUR_AD_UNIT_ID");
        brokenScreenAdManager.mInterstitialAd.setListener(new InterstitialEventListener(brokenScreenAdManager));
        // A load requested before init finished is replayed here once, after the listener is
        // attached.
        if (brokenScreenAdManager.pendingLoad) {
            brokenScreenAdManager.pendingLoad = false;
            brokenScreenAdManager.loadAd();
        }
        // initialized becomes true only after the ad object exists and any pending load has
        // started.
        brokenScreenAdManager.initialized = true;
    }
}
