package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdInfo;

/* Stand-in for LevelPlay (com.unity3d.mediation), an ad service: see LevelPlay. */
public final class LevelPlayInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(new LevelPlayAdInfo());
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Shows even when no ad is loaded; LevelPlay reports onAdDisplayFailed in that case.
     */
    public void showAd(Activity activity) {
        ready = false;
        listener.onAdDisplayed(new LevelPlayAdInfo());
        main.post(() -> listener.onAdClosed(new LevelPlayAdInfo()));
    }
}
