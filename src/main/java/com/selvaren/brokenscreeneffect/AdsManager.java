/*
 * Decides when to show a full-screen interstitial ad, shows it through the IronSource SDK, and
 * falls back to a second InterstitialAd when IronSource fails to load. The hosting activity
 * forwards its lifecycle calls here and calls initAds before displayAdIfPossible. Persistent state
 * lives in Shared: a fired flag, the ID of the screen that last showed an ad, and the time of that
 * ad. A loading screen is shown while an ad is pending, and a timer hides it if no close callback
 * arrives first.
 */
package com.selvaren.brokenscreeneffect;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.selvaren.ads.interstitial.InterstitialAd;
import com.selvaren.ads.interstitial.InterstitialListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdsManager implements LevelPlayInterstitialListener, InterstitialListener {

    /**
     * Implemented by the host screen; getActivityID tags which screen showed the last ad, and
     * displayAdIfPossible refuses while the same ID is asking.
     */
    public interface LoadingScreenManager {
        void showLoadingScreen();
        void hideLoadingScreen();
        void adClosed();
        int getActivityID();
    }

    boolean mAdsInitialized;
    LoadingScreenManager mLoadingScreenManagerListener;
    Activity mActivity;
    Random mRandom = new Random();
    Shared mShared;
    InterstitialAd _interstitialAd;
    /**
     * Lock held whenever _ttHideLoading is created, replaced or cancelled.
     */
    final Object _loadingAdTimerSync = new Object();
    /**
     * Fallback timer; at most one is pending because displayAdOrLoadingAds cancels the previous
     * one first.
     */
    Timer _ttHideLoading;

    public AdsManager(Activity activity) {
        // Only the preferences singleton is taken here; mActivity stays null until onStart, so the
        // timer and the load-failure callback do nothing before then.
        mShared = Shared.getSharedInstance(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_interstitialAd != null) {
            _interstitialAd.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart(Activity activity) {
        mActivity = activity;
    }

    public void onResume(Activity activity) {
        // IronSource and the fallback ad both need pause and resume forwarded; hiding the loading
        // screen on every resume means it never stays up after this activity returns to the
        // foreground.
        IronSource.onResume(activity);
        if (_interstitialAd != null) {
            _interstitialAd.onResume();
        }
        if (mLoadingScreenManagerListener != null) {
            mLoadingScreenManagerListener.hideLoadingScreen();
        }
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
        if (_interstitialAd!= null) {
            _interstitialAd.onPause();
        }
    }

    public void onStop() {
        // Cancelling under the lock stops a pending fallback task from posting adWasClosed after
        // the activity has stopped.
        synchronized (_loadingAdTimerSync) {
            if (_ttHideLoading != null) {
                _ttHideLoading.cancel();
            }
            _ttHideLoading = null;
        }
    }

    public void onDestroy() {
        mActivity = null;
        deInitAds();
    }

    private void adWasDisplayed() {
        Log.i("Ads", "adWasDisplayed");
        // Clearing the fired flag and storing this screen's ID and the current time makes
        // displayAdIfPossible refuse until the flag is set again, a different screen asks and 60
        // seconds have passed.
        mShared.setBooleanValue(Shared.KEY_BROKENSCEEN_FIRED, false);
        if (mLoadingScreenManagerListener != null) {
            mShared.setIntValue(Shared.KEY_ADS_ACTIVITY_START, mLoadingScreenManagerListener.getActivityID());
        }
        mShared.setLongValue(Shared.KEY_LAST_TIME_AD, System.currentTimeMillis());
    }

    private void adWasClosed() {
        Log.i("Ads", "adWasClosed");
        // Stops the fallback timer from calling this method again once a real close has arrived;
        // the field is not nulled here, so onStop or the next display replaces it.
        synchronized (_loadingAdTimerSync) {
            if (_ttHideLoading != null) _ttHideLoading.cancel();
        }
        if (mLoadingScreenManagerListener != null) {
            mLoadingScreenManagerListener.hideLoadingScreen();
            mLoadingScreenManagerListener.adClosed();
        }
    }

    public void setLoadingScreenManagerListener(LoadingScreenManager listener) {
        mLoadingScreenManagerListener = listener;
    }

    public void initAds(final Activity activity) {
        Log.i("Ads", "initAds. Are initiated? " + mAdsInitialized + " removed ads=" +
                (mShared.getIntValue(Shared.DATAKEY_BEER_ALPHAVALUE, mRandom.nextInt(4095)) == 4096));
        // With no stored value the default is a random number from 0 to 4094, so the check passes;
        // only a stored value of 4096 or more skips ad setup. The log line above draws its own
        // separate random default.
        if (mShared.getIntValue(Shared.DATAKEY_BEER_ALPHAVALUE, mRandom.nextInt(4095)) < 4096) {
            // SDK setup runs only while the flag is false; deInitAds resets it, so a later initAds
            // creates a new InterstitialAd and registers the listener again.
            if (!mAdsInitialized) {
                IronSource.setLevelPlayInterstitialListener(this);
                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
                _interstitialAd = new InterstitialAd(activity, "MainInterstitial");
                _interstitialAd.setInterstitialAdListener(this);
            }
            // Preloading here lets a later display show at once, with the shorter 1500 ms timer.
            if (!IronSource.isInterstitialReady()) {
                IronSource.loadInterstitial();
            }
            mAdsInitialized = true;
            Log.i("Ads", "initAds. initiated.");
        }
    }

    public void deInitAds() {
        mAdsInitialized = false;
    }

    public boolean displayAdIfPossible() {

        boolean brokenFiredCommand = mShared.getBooleanValue(Shared.KEY_BROKENSCEEN_FIRED, false);
        int adsActivityStart = mShared.getIntValue(Shared.KEY_ADS_ACTIVITY_START, -1);
        boolean isThisActivityTime;
        // Example: a stored ID of 3 and a current ID of 3 gives false; a stored 5, the -1 default,
        // or no listener gives true.
        if (mLoadingScreenManagerListener == null || adsActivityStart != mLoadingScreenManagerListener.getActivityID()) {
            isThisActivityTime = true;
        } else {
            isThisActivityTime = false;
        }
        boolean adsNotRemoved = mShared.getIntValue(Shared.DATAKEY_BEER_ALPHAVALUE, mRandom.nextInt(4095)) < 4096;

        // The default of 0 makes the first check pass; afterwards more than 60000 ms must separate
        // now from the last recorded ad.
        boolean isTime = System.currentTimeMillis() - mShared.getLongValue(Shared.KEY_LAST_TIME_AD, 0) > 60000;

        Log.i("Ads", "displayIfPossible. session =" + brokenFiredCommand +
                " isThisActivityTime=" + isThisActivityTime + "(" + adsActivityStart + ")" +
                " adsRemoved=" + adsNotRemoved + " isTime=" + isTime);

        // All four conditions must hold; returning true tells the caller an ad or the loading
        // screen is now in progress.
        if (adsNotRemoved && brokenFiredCommand && isThisActivityTime && isTime) {
            displayAdOrLoadingAds();
            return true;
        }
        return false;
    }

    private void displayAdOrLoadingAds() {
        if (mLoadingScreenManagerListener != null) {
            mLoadingScreenManagerListener.showLoadingScreen();
        }
        synchronized (_loadingAdTimerSync) {
            if (_ttHideLoading != null) {
                _ttHideLoading.cancel();
                _ttHideLoading = null;
            }
            // The timer closes the loading screen after 1500 ms if an ad is already ready, or
            // after 5000 ms if one still has to load.
            _ttHideLoading = new Timer();
            _ttHideLoading.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Read once into a local because onDestroy can null mActivity meanwhile; the
                    // work is posted to the UI thread because Timer runs its task on its own
                    // thread.
                    Activity activity = mActivity;
                    if (activity != null) {
                        activity.runOnUiThread(AdsManager.this::adWasClosed);
                    }
                }
            }, (IronSource.isInterstitialReady()) ? 1500 : 5000);
            Log.i("Ads", "displayAd. starting timer task and showing loading");
        }

        // When nothing is ready this only starts a load; onAdReady only logs, so the timer is what
        // ends the loading screen in that case.
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        } else {
            IronSource.showInterstitial();
        }
    }

    //Ironsource Interstitial Listener implementations:
    @Override
    public void onAdClicked(AdInfo adInfo)  {}

    @Override
    public void onAdClosed(AdInfo adInfo) {
        Log.i("Ads", "IS.onAdClosed");
        adWasClosed();
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        Log.i("Ads", "IS.onAdLoadFailed");
        // Attempt to load water falls house ad
        if (mActivity != null) mActivity.runOnUiThread(this::backUpWithHouseAds);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        Log.i("Ads", "IS.onAdOpened");
        adWasDisplayed();
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        Log.i("Ads", "IS.onAdReady");
    }

    @Override
    public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
        Log.i("Ads", "IS.onAdShowFailed");
        // A failed show is treated like a close so the loading screen is not left up.
        adWasClosed();
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {}

    // House ads listener (interface InterstitialListener implementations)
    @Override
    public void adInterstitialLoaded() {
        Log.i("Ads", "backUpWithHouseAds.adInterstitialLoaded");
    }

    @Override
    public void adInterstitialFailedToLoad(String s) {
        Log.i("Ads", "backUpWithHouseAds.adInterstitialFailedToLoad=" + s);
    }

    @Override
    public void adInitializedSuccess() {
        Log.i("Ads", "backUpWithHouseAds.adInitializedSuccess");
    }

    @Override
    public void adInitializedFailed(String s) {
        Log.i("Ads", "backUpWithHouseAds.adInitializedFailed=" + s);
    }

    @Override
    public void adDisplayed() {
        Log.i("Ads", "backUpWithHouseAds.adDisplayed");
        // Both are recorded as soon as the fallback ad is displayed, which hides the loading
        // screen and notifies adClosed right away.
        adWasDisplayed();
        adWasClosed();
    }

    /**
     * Only loads the fallback ad, and only when it is initialized and not already loaded; nothing
     * here shows it.
     */
    private void backUpWithHouseAds() {
        Log.i("Ads","backUpWithHouseAds...");
        if (_interstitialAd != null && _interstitialAd.isInitialized()) {
            if (!_interstitialAd.isAdLoaded()) {
                _interstitialAd.loadInterstitial();
            }
        }
    }
}
