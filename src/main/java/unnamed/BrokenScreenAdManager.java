package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;

import com.selvaren.ads.interstitial.HttpConnectionThread;
import com.selvaren.ads.interstitial.InterstitialAd;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.selvaren.brokenscreeneffect.R;

import java.util.Random;
import java.util.concurrent.ExecutorService;

public final class BrokenScreenAdManager {
    public boolean initialized;
    public boolean initStarted;
    public boolean adsActivityOpen;
    public boolean pendingLoad;
    public boolean loadRequested;
    public Random rnd;
    public Activity activity;
    public AppPreferences prefs;
    public AdClosedListener listener;
    public InterstitialAd adController;
    public LevelPlayInterstitialAd mInterstitialAd;
    public AdHost loadingDialog;
    public boolean loadInProgress;
    public static BrokenScreenAdManager instance;

    /**
     * Only the first call's activity sets up the preferences. Later calls return the same instance
     * without touching its activity.
     */
    public static synchronized BrokenScreenAdManager getInstance(Activity activity) {
        BrokenScreenAdManager instance2 = instance;
        if (instance2 == null) {
            instance2 = new BrokenScreenAdManager();
            instance2.initialized = false;
            instance2.initStarted = false;
            instance2.rnd = new Random();
            instance2.prefs = AppPreferences.getInstance(activity);
            instance2.activity = activity;
            instance = instance2;
        }
        return instance2;
    }

    public final void tryShowAd() {
        InterstitialAd adLoader = this.adController;
        // Asks for a new ad only once the loader has started (state above 0) and holds no loaded
        // ad.
        if (adLoader != null && adLoader.isInitialized()) {
            if (adLoader.isAdLoaded()) {
                return;
            }
            adLoader.loadInterstitial();
        }
    }

    public final void init(Activity activity) {
        this.activity = activity;
        // initStarted keeps repeated calls from starting SDK initialization twice. The loader is
        // created only once.
        if (!this.initialized && !this.initStarted) {
            this.initStarted = true;
            if (this.adController == null) {
                this.adController = new InterstitialAd(activity, "MainInterstitial");
            }
            LevelPlay.init(activity, new LevelPlayInitRequest.Builder("YOUR_LEVELPLAY_APP_KEY").build(), new AdInitListener(this));
        }
    }

    public final void loadAd() {
        LevelPlayInterstitialAd levelPlayInterstitialAd = this.mInterstitialAd;
        if (levelPlayInterstitialAd != null) {
            if (!levelPlayInterstitialAd.isAdReady()) {
                // A ready ad, an earlier request or a load in progress each skip a new load.
                if (!this.loadRequested && !this.loadInProgress) {
                    this.loadRequested = true;
                    this.mInterstitialAd.loadAd();
                    return;
                }
                return;
            }
            return;
        }
        // With no interstitial object yet, the request is only remembered in pendingLoad.
        this.pendingLoad = true;
    }

    public final void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        this.activity = activity;
        InterstitialAd adLoader = this.adController;
        if (adLoader != null) {
            adLoader._act = activity;
            // Handles only request code 48484 returning RESULT_OK (-1). Any other extra, or a
            // missing intent, sets the loader's state to 4.
            if (i == 48484 && i2 == -1) {
                if (intent != null) {
                    int intExtra = intent.getIntExtra("extra_backResult", -1);
                    // 1 is reported as an impression and 2 as an impression with a click. Either
                    // one bumps the reward count and requests the next ad.
                    if (intExtra != -1 && (intExtra == 1 || intExtra == 2)) {
                        adLoader.setCurrentBannerIndex(adLoader._interstitialCurrentIndex + 1);
                        adLoader.loadInterstitial();
                        String stringExtra = intent.getStringExtra("extra_adPackageName");
                        if (stringExtra == null) {
                            stringExtra = "com.ad.client.na";
                        }
                        new HttpConnectionThread(activity, adLoader).execute(adLoader.prepareJsonPackage(intExtra == 1 ? "ADIMPRESSION" : "ADIMPREANDCLICK", activity.getPackageName(), stringExtra, adLoader._adPlacement, InterstitialAd.HTTP_PACKAGE_ADTYPE_INTERSTITIAL));
                        BrokenScreenAdManager brokenScreenAdManager = this;
                        if (brokenScreenAdManager != null) {
                            AppPreferences appPreferences = brokenScreenAdManager.prefs;
                            // Clears the fired flag and stores the current activity mode, so
                            // showAd refuses until the flag is set again and the mode changes.
                            appPreferences.putBoolean("brokenscreen.brokenFired", false);
                            appPreferences.putInt(brokenScreenAdManager.adsActivityOpen ? 1 : 0, "brokenscreen.adsActivityStart");
                            AdClosedListener closedListener = brokenScreenAdManager.listener;
                            if (closedListener != null) {
                                closedListener.onAdClosed();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }
                adLoader.state = 4;
            }
        }
    }

    public final boolean showAd(Activity activity, int i) {
        this.activity = activity;
        this.adsActivityOpen = i != 0;
        AppPreferences appPreferences = this.prefs;
        boolean z = appPreferences.sharedPreferences.getBoolean("brokenscreen.brokenFired", false);
        SharedPreferences sharedPreferences = appPreferences.sharedPreferences;
        // 1 when the stored mode differs from the current one. A never-stored -1 always differs.
        int i2 = (sharedPreferences.getInt("brokenscreen.adsActivityStart", -1) == (this.adsActivityOpen ? 1 : 0) ? 1 : 0) ^ 1;
        // Shows only when the stored alpha value is below 4096, the fired flag is set and the mode
        // changed. A missing alpha value defaults to a random 0..4094, which passes.
        if (sharedPreferences.getInt("brokenscreen.alphaValue", this.rnd.nextInt(4095)) >= 4096 || !z || i2 == 0) {
            return false;
        }
        boolean adReady = false;
        if (this.mInterstitialAd != null) {
            if (this.mInterstitialAd.isAdReady()) {
                adReady = true;
            } else {
                // An interstitial that is not ready is asked to load. This call can then still go
                // ahead only if the loader holds its own ad.
                this.mInterstitialAd.loadAd();
            }
        }
        InterstitialAd adLoader = this.adController;
        if (!((adLoader != null && adLoader.isAdLoaded()) || adReady)) {
            return false;
        }
        AdHost adHost = new AdHost(activity, activity.getString(R.string.loading_ads));
        this.loadingDialog = adHost;
        Dialog dialog = (AlertDialog) adHost.primary;
        // The dialog is shown only if not already showing, with progress reset to 0.
        if (dialog != null && !dialog.isShowing()) {
            ((ProgressBar) adHost.secondary).setProgress(0);
            System.currentTimeMillis();
            dialog.show();
        }
        AdHost executorHost = new AdHost((byte) 13);
        ShowAdTask showAdTask = new ShowAdTask(this, activity);
        ActionTask actionTask = new ActionTask(this, (byte) 4);
        ((ExecutorService) executorHost.primary).execute(new ShowAdRunner(executorHost, showAdTask, actionTask));
        return true;
    }
}
