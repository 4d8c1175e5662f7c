/*
 * Tests the older MainActivity and SelectCrackType screens, both opened directly, along with the
 * house banner that SelectCrackType shows when IronSource fails and the older AdsManager
 * interstitial. The main-screen tests check stored choices, the sound list, time validation and
 * the run and break intents. The crack-picker tests follow the permission and info dialogs to a
 * started BrokenScreenService, run that service far enough to read its foreground notification,
 * and check the banner, tip toast and closing. The house-banner tests serve pictures from a local
 * HttpServer, cache a banner list in com.selvaren.ads.banner.Shared, force IronSource to fail and
 * count how many times the picture is fetched while the main looper is advanced.
 */
package com.selvaren.brokenscreeneffect;

import static com.selvaren.brokenscreeneffect.TestState.dialog;
import static com.selvaren.brokenscreeneffect.TestState.idle;
import static com.selvaren.brokenscreeneffect.TestState.prefs;
import static com.selvaren.brokenscreeneffect.TestState.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** MainActivity and SelectCrackType, the older screens, started directly. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealDialogs.class)
public class OlderScreensTest {
    private Application app;
    /**
     * Counts the picture requests the local server handles; refreshUntilServed compares this count
     * with the number of fetches expected.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Set only by the house-banner tests; tearDown stops it whenever it was started.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting, so no test leaves the port or its threads
        // running.
        if (server != null) server.stop(0);
    }

    private void grant() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void mainScreenStoresItsChoicesAndStartOpensTheCrackPicker() {
        // On the first run the main screen opens with the info dialog; the test dismisses it so
        // later dialogs come up on top.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.mainmenu_info_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();

        ((CheckBox) activity.findViewById(R.id.checkBox_sound)).setChecked(false);
        assertFalse(prefs().getBoolean("brokenscreen.sound", true));
        ((CheckBox) activity.findViewById(R.id.checkBox_transparentIcon)).setChecked(true);
        assertTrue(prefs().getBoolean("brokenscreen.transparentIcon", false));
        ((SeekBar) activity.findViewById(R.id.seekbar_volume)).setProgress(30);
        assertEquals(30, prefs().getInt(-1, "brokenscreen.volume"));

        // Item 5 of the sound list is stored and loaded into the preview player as R.raw.glitch1.
        activity.onClickChangeSound(null);
        ListView sounds = dialog().getListView();
        shadowOf(sounds).performItemClick(5);
        assertEquals(5, prefs().getInt(-1, "brokenscreen.soundSelected"));
        assertEquals(R.raw.glitch1, ((ShadowMediaPlayer) Shadow.extract(activity.mediaPlayer)).getSourceResId());

        // 700 is above the 3 to 600 second range, so a toast appears and 10 is stored. The touch
        // radio still stores trigger type 0, and the crack picker opens anyway.
        activity.triggerGroup.check(R.id.radio_ontouch);
        ((EditText) activity.findViewById(R.id.et_inittype_time_amount)).setText("700");
        activity.onClickStart(null);
        assertEquals(activity.getString(R.string.triggermenu_incorrectTime) + " 3 - 600 s.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs().getInt(-1, "brokenscreen.triggerTime"));
        assertEquals(0, prefs().getInt(-1, "brokenscreen.triggerType"));
        assertEquals(SelectCrackType.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // More apps opens an https page when no store app handles the request.
        activity.onClickMoreApps(null);
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void mainScreenRunsActionsAndPromptsForARatingAfterABreak() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivering BREAK_DONE through onNewIntent between pause and resume should stop
        // BrokenScreenService and show the rate dialog; its positive button stores
        // brokenscreen.rated.
        controller.pause().newIntent(new Intent(app, MainActivity.class).putExtra("BREAK_DONE", true)).resume();
        assertEquals(BrokenScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        AlertDialog rate = dialog();
        assertEquals(app.getString(R.string.rate_positive), rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("brokenscreen.rated", false));

        grant();
        prefs().putInt(6, "brokenscreen.imageSelected");
        // Launching with the RUN.ONSHAKE action and both permissions starts the effect right away
        // with trigger 1 and the stored image 6, then finishes.
        MainActivity run = Robolectric.buildActivity(MainActivity.class, new Intent("RUN.ONSHAKE")).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(1, service.getIntExtra("INIT_TYPE", -1));
        assertEquals(6, service.getIntExtra("IMAGE_SELECTED", -1));
        assertTrue(run.isFinishing());
    }

    private SelectCrackType picker() {
        SelectCrackType activity = Robolectric.buildActivity(SelectCrackType.class).setup().get();
        // Idles after setup so work the picker posts, such as its tip toast, has run before the
        // test inspects it.
        idle();
        return activity;
    }

    @Test
    public void crackPickerStartsTheChosenCrackAfterThePermissionsAndTheInfo() throws Exception {
        // Set before the picker opens, so the service started later should use the transparent
        // notification icon.
        prefs().putBoolean("brokenscreen.transparentIcon", true);
        SelectCrackType activity = picker();
        // The recycler view's first child holds the crack tiles; 16 of them are expected.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(16, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.break_image).performClick();
        // Without permissions a tile tap explains the overlay permission first, and its positive
        // button opens the overlay settings for a result.
        assertEquals(activity.getString(R.string.permission_title_firstTime), shadowOf(dialog()).getTitle().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        grant();
        grid.getChildAt(1).findViewById(R.id.break_image).performClick();
        // With both permissions, the tap opens the info dialog; confirming it starts the service
        // and closes the picker.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent service = shadowOf(app).getNextStartedService();
        // select_crack_2 previews overlay b1, the same picture that the current crack selection gives
        assertEquals(R.drawable.b1, BrokenScreenService.CRACK_IMAGES[service.getIntExtra("IMAGE_SELECTED", -1)]);
        assertTrue(activity.isFinishing());

        // Runs the started intent through a real service instance: create, then startCommand with
        // flags 0 and start id 1, after which the last foreground notification is read.
        ServiceController<BrokenScreenService> started = Robolectric.buildService(BrokenScreenService.class, service).create().startCommand(0, 1);
        assertEquals(R.drawable.icon_notification_transparent, shadowOf(started.get()).getLastForegroundNotification().icon);
        started.destroy();
        // After destroy, waits up to 5000 ms for the thread behind serviceHandler's looper to end,
        // so it does not carry on into other tests.
        started.get().serviceHandler.getLooper().getThread().join(5000);
    }

    @Test
    public void crackPickerShowsItsBannerAndTipAndClosesByUpOrBack() {
        SelectCrackType activity = picker();
        FrameLayout banner = activity.findViewById(R.id.bannerContainer);
        // When the IronSource banner loads, the banner container holds an IronSourceBannerLayout
        // that has one child.
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        assertEquals(activity.getString(R.string.scroll_tip), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The tip toast appears only on the first opening, so a second picker shows none after the
        // reset.
        ShadowToast.reset();
        Robolectric.buildActivity(SelectCrackType.class).setup();
        assertEquals(0, ShadowToast.shownToastCount());

        // Both the home menu item and back close the picker.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        SelectCrackType second = picker();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    /** Caches a house banner list of (picture path, package) pairs and opens the picker as IronSource fails. */
    private SelectCrackType pickerWithHouseBanner(String... pathsAndPackages) throws Exception {
        // Starts the local picture server with the shared counter and puts each picture's URL on
        // it.
        server = TestState.pictureServer(served);
        StringBuilder banners = new StringBuilder();
        // Reads the arguments two at a time (picture path, then package), so an odd count would
        // index past the end. Four arguments produce two banner objects joined by a comma.
        for (int i = 0; i < pathsAndPackages.length; i += 2) {
            banners.append(i == 0 ? "" : ",").append(String.format("{\"\":\"%s\",\"gppackage\":\"%s\",\"ampackage\":\"\",\"sspackage\":\"\",\"hspackage\":\"\"}",
                    TestState.urlOf(server, pathsAndPackages[i]), pathsAndPackages[i + 1]));
        }
        com.selvaren.ads.banner.Shared shared = com.selvaren.ads.banner.Shared.getSharedInstance(app);
        // Index 0 makes the first banner in the list the one shown first.
        shared.setIntValue(com.selvaren.ads.banner.Shared.SHARED_BANNERLIST_INDEX, 0);
        // Caches a list with version 1, refresh 5 and the built banners, so the banner code reads
        // it from Shared instead of needing a download.
        shared.setStringValue(com.selvaren.ads.banner.Shared.SHARED_JSON, "{\"version\":1,\"refresh\":5,\"banners\":[" + banners + "]}");
        // Stamps the cached list with the current time.
        shared.setLongValue(com.selvaren.ads.banner.Shared.SHARED_JSON_TIME, System.currentTimeMillis());
        SelectCrackType activity = picker();
        // IronSource has no banner: the house banner takes its place
        activity.onBannerAdLoadFailed(null);
        idle();
        ImageView banner = (ImageView) ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildAt(0);
        // The picture arrives over HTTP from the local server, so the helper waits through
        // TestState.waitFor until the banner ImageView has a drawable.
        TestState.waitFor(() -> banner.getDrawable() != null);
        return activity;
    }

    /** Lets the house banner's timed refreshes run until the server has served its picture that many times. */
    private void refreshUntilServed(int count) throws InterruptedException {
        // Each round sleeps 50 ms of real time for the HTTP fetch and advances the main looper by
        // five seconds for the timed refresh. It stops early once the count is reached and gives
        // up after 200 rounds.
        for (int i = 0; i < 200 && served.get() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The count must match exactly, so a fetch beyond the expected number also fails the test.
        assertEquals(count, served.get());
    }

    @Test
    public void crackPickersHouseBannerOpensItsAppAndKeepsRotatingPastAPictureThatFails() throws Exception {
        SelectCrackType activity = pickerWithHouseBanner("/ad.png", "com.example.first", "/missing.png", "com.example.second");
        // a tap opens the advertised app's store page, then the next banner's picture fails
        ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildAt(0).performClick();
        // The tap opens the first banner's package with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // the next refresh shows the first banner again
        refreshUntilServed(2);
    }

    @Test
    public void crackPickersHouseBannerOfOnlyThisAppStillRefreshes() throws Exception {
        // A list holding only this app's own package still shows and refreshes the banner; the
        // picture is fetched twice.
        pickerWithHouseBanner("/ad.png", app.getPackageName());
        refreshUntilServed(2);
    }

    @Test
    public void olderAdsManagerShowsAReadyInterstitialAfterABreak() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can count adClosed calls.
        int[] closed = {0};
        AdsManager ads = new AdsManager(activity);
        ads.setLoadingScreenManagerListener(new AdsManager.LoadingScreenManager() {
            public void showLoadingScreen() {}
            public void hideLoadingScreen() {}
            public void adClosed() { closed[0]++; }
            public int getActivityID() { return 1; }
        });
        // onStart and initAds come before idling, so the interstitial can be ready when
        // displayAdIfPossible runs.
        ads.onStart(activity);
        ads.initAds(activity);
        idle();
        // This is the app's own Shared, not the banner package's Shared; the fired flag tells the
        // manager that a break has happened.
        Shared shared = Shared.getSharedInstance(activity);
        shared.setBooleanValue(Shared.KEY_BROKENSCEEN_FIRED, true);

        // With a break recorded, the ad shows, the flag is cleared and adClosed is called once.
        assertTrue(ads.displayAdIfPossible());
        idle();
        assertFalse(shared.getBooleanValue(Shared.KEY_BROKENSCEEN_FIRED, true));
        assertEquals(1, closed[0]);
    }
}
