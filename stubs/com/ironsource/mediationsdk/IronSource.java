package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/**
 * Stand-in for the older IronSource mediation API (an ad service with no served package). Init
 * succeeds; an interstitial loads at once and, when shown, reports opened and then closed; a
 * banner loads a plain view. No network. Callbacks come on the main thread.
 */
public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        main.post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onAdReady(new AdInfo());
        });
    }

    public static void showInterstitial() {
        interstitialReady = false;
        LevelPlayInterstitialListener listener = interstitialListener;
        listener.onAdOpened(new AdInfo());
        main.post(() -> listener.onAdClosed(new AdInfo()));
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        main.post(banner::load);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
    }
}
