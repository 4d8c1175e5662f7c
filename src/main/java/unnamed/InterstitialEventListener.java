/*
 * Relays LevelPlay interstitial callbacks into one BrokenScreenAdManager's shared fields:
 * loadRequested clears once a load succeeds or fails, and loadInProgress stays true from display
 * until close. Both failure paths post an AdHost to the main looper, and both close paths then
 * notify the manager's listener if set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/**
 * The LevelPlay interstitial's listener: it keeps the ad manager's load state, and when the ad
 * closes (or fails to show) the screen's listener goes on. A failed load falls back to the house ad.
 */
public final class InterstitialEventListener implements LevelPlayInterstitialAdListener {
    public final BrokenScreenAdManager target;

    public InterstitialEventListener(BrokenScreenAdManager target) {
        this.target = target;
    }

    @Override
    public void onAdClosed(LevelPlayAdInfo adInfo) {
        target.loadInProgress = false;
        target.prefs.putBoolean("brokenscreen.brokenFired", false);
        // Stores 1 if the ads activity was open at close, else 0; this putInt takes the value
        // before the key.
        target.prefs.putInt(target.adsActivityOpen ? 1 : 0, "brokenscreen.adsActivityStart");
        // The reload is called before the screen's listener runs.
        target.loadAd();
        AdClosedListener listener = target.listener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
        new Handler(Looper.getMainLooper()).post(new AdHost(this, (byte) 1));
        AdClosedListener listener = this.target.listener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
        this.target.loadInProgress = true;
    }

    @Override
    public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        this.target.loadRequested = false;
        // Posting through the main looper runs the follow-up on the main thread whichever thread
        // delivers this callback; byte 0 marks a load failure, 1 a display failure.
        new Handler(Looper.getMainLooper()).post(new AdHost(this, (byte) 0));
    }

    @Override
    public void onAdClicked(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        this.target.loadRequested = false;
    }
}
