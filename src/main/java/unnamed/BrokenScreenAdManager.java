/*
 * Coordinates two interstitial sources: an in-house InterstitialAd driven by its own activity
 * results, and a LevelPlay interstitial set up after SDK init through AdInitListener. One shared
 * instance keeps this state across activities, and each entry point first stores the current
 * activity. showAd uses stored preference flags to decide whether an ad is due, then shows a
 * loading dialog and hands display to a background task. onActivityResult consumes the house ad's
 * result, moves to the next banner, reports it and tells the listener the ad closed.
 */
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
    /**
     * initStarted makes init start the SDK at most once, even before the init callback arrives.
     */
    public boolean initStarted;
    public boolean adsActivityOpen;
    /**
     * pendingLoad records a loadAd call made before the LevelPlay ad object exists.
     */
    public boolean pendingLoad;
    /**
     * loadRequested and loadInProgress stop loadAd from issuing a second LevelPlay load; loadAd
     * sets loadRequested and never clears it.
     */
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
     * The first call fixes prefs from this activity; later calls return the same object and ignore
     * the argument, so the activity is updated through init, showAd or onActivityResult.
     */
    public static synchronized BrokenScreenAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BrokenScreenAdManager();
            instance.initialized = false;
            instance.initStarted = false;
            instance.rnd = new Random();
            instance.prefs = AppPreferences.getInstance(activity);
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Only requests a house interstitial when the loader is initialized and holds no loaded ad;
     * nothing is displayed here.
     */
    public final void tryShowAd() {
        InterstitialAd adLoader = this.adController;
        if (adLoader != null && adLoader.isInitialized()) {
            if (adLoader.isAdLoaded()) {
                return;
            }
            adLoader.loadInterstitial();
        }
    }

    /**
     * The activity is always updated, but the house loader is created and LevelPlay started only
     * on the first call; AdInitListener receives the init result.
     */
    public final void init(Activity activity) {
        this.activity = activity;
        if (!this.initialized && !this.initStarted) {
            this.initStarted = true;
            if (this.adController == null) {
                this.adController = new InterstitialAd(activity, "MainInterstitial");
            }
            LevelPlay.init(activity, new LevelPlayInitRequest.Builder("YOUR_LEVELPLAY_APP_KEY").build(), new AdInitListener(this));
        }
    }

    /**
     * Before the LevelPlay ad exists the request is only remembered; afterwards a load starts only
     * if no ad is ready and none is requested or running.
     */
    public final void loadAd() {
        if (this.mInterstitialAd != null) {
            if (!this.mInterstitialAd.isAdReady()) {
                if (!this.loadRequested && !this.loadInProgress) {
                    this.loadRequested = true;
                    this.mInterstitialAd.loadAd();
                }
            }
            return;
        }
        this.pendingLoad = true;
    }

    /**
     * The house loader is pointed at the returned activity first, so its later loads use the live
     * activity.
     */
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        InterstitialAd adLoader = this.adController;
        if (adLoader != null) {
            adLoader._act = activity;
            // Handles only the house interstitial's request code returning RESULT_OK. Any other
            // extra, or a missing intent, sets the loader's state back to loaded.
            if (requestCode == InterstitialAd.ACTIVITY_RESULT_ID && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int result = data.getIntExtra("extra_backResult", -1);
                    // Extra value 1 is reported as an impression and 2 as impression plus click;
                    // both advance the banner index by one and start loading it.
                    if (result != -1 && (result == 1 || result == 2)) {
                        adLoader.setCurrentBannerIndex(adLoader._interstitialCurrentIndex + 1);
                        adLoader.loadInterstitial();
                        String adPackageName = data.getStringExtra("extra_adPackageName");
                        // A missing package name is replaced by a fixed default so the report
                        // still carries a value.
                        if (adPackageName == null) {
                            adPackageName = "com.ad.client.na";
                        }
                        new HttpConnectionThread(activity, adLoader).execute(adLoader.prepareJsonPackage(result == 1 ? InterstitialAd.HTTP_PACKAGE_ACTION_ADIMPRESSION : InterstitialAd.HTTP_PACKAGE_ACTION_IMPRESSIOANANDADCLICKED, activity.getPackageName(), adPackageName, adLoader._adPlacement, InterstitialAd.HTTP_PACKAGE_ADTYPE_INTERSTITIAL));
                        // Clearing brokenFired makes showAd decline until it is set again, and
                        // storing the current screen flag also makes the next showAd from the same
                        // kind of screen decline.
                        prefs.putBoolean("brokenscreen.brokenFired", false);
                        prefs.putInt(adsActivityOpen ? 1 : 0, "brokenscreen.adsActivityStart");
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                        return;
                    }
                }
                adLoader.state = InterstitialAd.STATE_INTERSTITIAL_LOADED;
            }
        }
    }

    /**
     * Returns true only when an ad is due and one source has one ready; then it opens a loading
     * dialog and runs ShowAdTask on an executor together with ActionTask.
     */
    public final boolean showAd(Activity activity, int screen) {
        this.activity = activity;
        this.adsActivityOpen = screen != 0;
        AppPreferences appPreferences = this.prefs;
        boolean z = appPreferences.sharedPreferences.getBoolean("brokenscreen.brokenFired", false);
        SharedPreferences sharedPreferences = appPreferences.sharedPreferences;
        // i2 is 1 when the stored adsActivityStart differs from the current screen flag: stored 1
        // with screen 0 gives i2 = 1, stored 0 with screen 0 gives i2 = 0 and a false return. The
        // unset value -1 never matches, so it counts as different.
        int i2 = (sharedPreferences.getInt("brokenscreen.adsActivityStart", -1) == (this.adsActivityOpen ? 1 : 0) ? 1 : 0) ^ 1;
        // Declines when brokenFired is unset or the screen matches. The alpha test falls back to a
        // random 0..4094, always below 4096, so only a stored alphaValue of 4096 or more blocks
        // here.
        if (sharedPreferences.getInt("brokenscreen.alphaValue", this.rnd.nextInt(4095)) >= 4096 || !z || i2 == 0) {
            return false;
        }
        boolean adReady = false;
        // A LevelPlay ad that is not ready gets a load started, but the show still goes ahead if
        // the house ad is loaded.
        if (this.mInterstitialAd != null) {
            if (this.mInterstitialAd.isAdReady()) {
                adReady = true;
            } else {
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
        // The dialog is shown with its progress bar reset to 0 unless it is already visible.
        if (dialog != null && !dialog.isShowing()) {
            ((ProgressBar) adHost.secondary).setProgress(0);
            dialog.show();
        }
        // This AdHost holds an ExecutorService in primary, which runs ShowAdRunner with the show
        // task and ActionTask.
        AdHost executorHost = new AdHost((byte) 13);
        ShowAdTask showAdTask = new ShowAdTask(this, activity);
        ActionTask actionTask = new ActionTask(this, (byte) 4);
        ((ExecutorService) executorHost.primary).execute(new ShowAdRunner(executorHost, showAdTask, actionTask));
        return true;
    }
}
