/*
 * Checks when BrokenScreenAdManager shows an interstitial and how its house-ad controller moves
 * through a stored ad list. setUp clears the singletons and builds a fresh activity and
 * preferences; each test then seeds the stored break flag or the Shared ad list before calling
 * startAds, so the manager starts from that state. Timed work is awaited with TestState.waitFor,
 * which polls while running the main looper.
 */
package unnamed;

import static com.selvaren.brokenscreeneffect.TestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.selvaren.ads.interstitial.InterstitialActivity;
import com.selvaren.ads.interstitial.InterstitialAd;
import com.selvaren.ads.interstitial.Shared;
import com.selvaren.brokenscreeneffect.TestState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BrokenScreenAdManagerTest {
    private Activity activity;
    private AppPreferences prefs;
    private BrokenScreenAdManager manager;
    /**
     * Counts calls of the manager's listener; the tests wait on it to see an ad end.
     */
    private int closed;

    @Before
    public void setUp() {
        TestState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = AppPreferences.getInstance(activity);
    }

    private void startAds() {
        manager = BrokenScreenAdManager.getInstance(activity);
        manager.init(activity);
        manager.listener = () -> closed++;
        idle();
    }

    @Test
    public void afterABreakTheInterstitialShowsOncePerScreenBehindTheLoadingDialog() throws Exception {
        // The stored break flag gates the ad: without it showAd returns false, as the second test
        // shows.
        prefs.putBoolean("brokenscreen.brokenFired", true);
        startAds();
        manager.loadAd();
        idle();

        // showAd returns true at once and shows the loading dialog; the ad itself ends later,
        // hence the wait for closed to reach 1.
        assertTrue(manager.showAd(activity, 0));
        AlertDialog dialog = (AlertDialog) manager.loadingDialog.primary;
        assertTrue(dialog.isShowing());
        TestState.waitFor(() -> closed == 1 && !dialog.isShowing());
        // Showing clears the break flag and stores 0, matching the index passed to showAd; the
        // defaults make a missing key fail.
        assertFalse(prefs.sharedPreferences.getBoolean("brokenscreen.brokenFired", true));
        assertEquals(0, prefs.sharedPreferences.getInt("brokenscreen.adsActivityStart", -1));

        prefs.putBoolean("brokenscreen.brokenFired", true);
        idle();
        // With the flag set again, index 0, which already had its ad, is refused while index 1
        // shows one.
        assertFalse(manager.showAd(activity, 0));
        assertTrue(manager.showAd(activity, 1));
        TestState.waitFor(() -> closed == 2);
    }

    @Test
    public void withoutABreakNothingShows() {
        startAds();
        manager.loadAd();
        idle();
        assertFalse(manager.showAd(activity, 0));
        assertNull(manager.loadingDialog);
    }

    @Test
    public void houseInterstitialLoadsItsPictureShowsAndMovesOnAfterItsResult() throws Exception {
        HttpServer server = TestState.pictureServer(new AtomicInteger());
        try {
            // One list entry template: the picture URL sits under an empty key and %s takes the
            // package; the list gets two entries, first and second.
            String entry = "{\"\":\"" + TestState.urlOf(server, "/ad.png") + "\",\"gppackage\":\"%s\",\"ampackage\":\"\",\"sspackage\":\"\",\"hspackage\":\"\"}";
            Shared shared = Shared.getSharedInstance(activity);
            // Index 0 makes the first entry the one shown; the list is stamped with the current
            // time.
            shared.setIntValue(Shared.SHARED_BANNERLIST_INDEX, 0);
            shared.setStringValue(Shared.SHARED_JSON, "{\"version\":3,\"interstitial\":[" + String.format(entry, "com.example.first") + ","
                    + String.format(entry, "com.example.second") + "]}");
            shared.setLongValue(Shared.SHARED_JSON_TIME, System.currentTimeMillis());
            startAds();
            InterstitialAd house = manager.adController;

            manager.tryShowAd();
            // The picture comes over loopback from pictureServer, so loading is awaited rather
            // than assumed after one idle.
            TestState.waitFor(house::isAdLoaded);
            house.onResume();
            assertTrue(house.showInterstitial());
            // The house ad opens InterstitialActivity for a result, carrying the first entry's
            // package.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(InterstitialActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals("com.example.first", started.intent.getStringExtra("extra_gpPackage"));
            // its picture URL travels under the blank extra key that the Huawei id overwrites: it can't load and answers -1
            InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, started.intent).setup().get();
            TestState.waitFor(screen::isFinishing);
            assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("extra_backResult", 0));
            assertEquals("com.example.first", shadowOf(screen).getResultIntent().getStringExtra("extra_adPackageName"));

            // The screen's own -1 is not fed back; a hand-made result of 1 for the first package
            // moves the controller and the stored index from 0 to 1, ends the ad once, and a next
            // ad loads.
            manager.onActivityResult(activity, started.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("extra_backResult", 1).putExtra("extra_adPackageName", "com.example.first"));
            assertEquals(1, house._interstitialCurrentIndex);
            assertEquals(1, shared.getIntValue(Shared.SHARED_BANNERLIST_INDEX, 0));
            assertEquals(1, closed);
            TestState.waitFor(house::isAdLoaded);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aHouseListOfOnlyThisAppStillInitializes() {
        Shared shared = Shared.getSharedInstance(activity);
        shared.setIntValue(Shared.SHARED_BANNERLIST_INDEX, 0);
        // The single entry names this app's own package, with a placeholder picture value.
        shared.setStringValue(Shared.SHARED_JSON, "{\"version\":3,\"interstitial\":[{\"\":\"x\",\"gppackage\":\""
                + activity.getPackageName() + "\",\"ampackage\":\"\",\"sspackage\":\"\",\"hspackage\":\"\"}]}");
        shared.setLongValue(Shared.SHARED_JSON_TIME, System.currentTimeMillis());
        startAds();
        assertTrue(manager.adController.isInitialized());
    }
}
