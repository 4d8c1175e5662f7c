/*
 * Tests StartActivity, the launcher screen. It covers the start button, the first-run info dialog,
 * the rate dialog after a break and its ten-minute spacing, the RUN actions that start the effect
 * when both permissions are granted, the more-apps link, the remove-ads purchase callbacks and the
 * settings button. Dialogs are read from ShadowDialog.getLatestDialog(), and comparing instances
 * with assertSame shows when no new dialog was opened. fixIntent builds the intent sent when the
 * notification is tapped after a break, which the rate checks use again.
 */
package com.selvaren.brokenscreeneffect;

import static com.selvaren.brokenscreeneffect.TestState.idle;
import static com.selvaren.brokenscreeneffect.TestState.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.BrokenScreenAdManager;
import unnamed.PremiumSkus;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The test application, used for the package manager, granted permissions and started or
     * stopped services.
     */
    private Application app;

    @Before
    public void setUp() {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a dialog's message from the platform's android.R.id.message view.
     */
    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherStartsThisScreenAndItsStartButtonOpensTheCrackSelection() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent for this package resolves first to StartActivity.
        assertEquals(StartActivity.class.getName(), app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // The start button responds to real touch events, so a down and an up 50 ms apart are
        // dispatched. After one second of main-looper time, CrackSelectionActivity is started.
        long now = SystemClock.uptimeMillis();
        activity.startButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.startButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CrackSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The notification's tap after a break. */
    private Intent fixIntent() {
        return new Intent(app, StartActivity.class).setAction("brokenscreen_fix").putExtra("BREAK_DONE", true);
    }

    @Test
    public void infoDialogOnFirstRunAndRateDialogAfterABreakAtMostEveryTenMinutes() {
        // The info dialog opens on the first run only: after it is dismissed, a pause and resume
        // leave it as the latest dialog.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.mainmenu_info_msg), messageOf(info));
        info.dismiss();
        controller.pause().resume();
        assertSame(info, ShadowDialog.getLatestDialog());

        // The fix intent stops BrokenScreenService and shows the rate dialog; its negative button
        // closes it without rating.
        controller.pause().newIntent(fixIntent()).resume();
        assertEquals(BrokenScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // a break started from the app, seen on the next start
        prefs().putBoolean("brokenscreen.inbrokenscreenview", true);
        controller.pause().newIntent(new Intent(app, StartActivity.class)).resume();
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertFalse(rate.isShowing());

        // 600001 ms is one millisecond past ten minutes (600000 ms), so the next fix intent
        // prompts again. commit() writes synchronously, before the resume reads the value.
        prefs().sharedPreferences.edit().putLong("brokenscreen.rateLastTime", System.currentTimeMillis() - 600001).commit();
        controller.pause().newIntent(fixIntent()).resume();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs().sharedPreferences.getBoolean("brokenscreen.rated", false));
        // Rating stores brokenscreen.rated and opens this package's market details URI.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void runActionsStartTheEffectOnlyWithBothPermissions() {
        // Without the overlay and notification permissions, RUN.NOW only shows a toast: no service
        // starts and the screen stays open.
        prefs().putInt(5, "brokenscreen.imageSelected");
        StartActivity refused = Robolectric.buildActivity(StartActivity.class, new Intent("RUN.NOW")).setup().get();
        assertEquals(app.getString(R.string.first_run_from_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(refused.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The array index is the trigger type each action should start: 0 touch, 1 shake, 2 in
        // five seconds, 3 now. Each start carries image 5, time amount 5 and volume 75, and then
        // goes home and finishes.
        String[] actions = {"RUN.ONTOUCH", "RUN.ONSHAKE", "RUN.IN.5SEC", "RUN.NOW"};
        for (int type = 0; type < 4; type++) {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class, new Intent(actions[type])).setup().get();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(BrokenScreenService.class.getName(), service.getComponent().getClassName());
            assertEquals(type, service.getIntExtra("INIT_TYPE", -1));
            assertEquals(5, service.getIntExtra("IMAGE_SELECTED", -1));
            assertEquals(5, service.getIntExtra("INITTYPE_TIME_AMOUNT", -1));
            assertEquals(75, service.getIntExtra("VOLUME", -1));
            assertTrue(activity.isFinishing());
            assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        }
    }

    @Test
    public void moreAppsOpensTheDeveloperPageInTheStoreAppWhenThereIsOne() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.button_moreapps_bck).performClick();
        // When no store app handles the search, the developer page opens as an https link.
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // Registers a store activity for the market search intent; the same button then opens that
        // package with a market URI.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.name = "com.android.vending.Search";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")), store);
        activity.findViewById(R.id.button_moreapps_bck).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
        assertEquals("market", opened.getData().getScheme());
    }

    @Test
    public void removeAdsOffersThePurchaseAndShowsItsOutcome() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Dismisses the first-run dialog so the remove-ads dialog becomes the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Before a purchase, remove ads is shown and start_showmore_nig_button is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_removeads_bck).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_showmore_nig_button).getVisibility());

        activity.findViewById(R.id.button_removeads_bck).performClick();
        assertEquals(app.getString(R.string.remove_ads_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // Error codes 6 and 7 each get their own toast, and a pending purchase shows the
        // waiting-for-confirmation toast.
        activity.onPurchaseError(6, PremiumSkus.SKUS[1]);
        assertEquals(app.getString(R.string.remove_ads_general_error), ShadowToast.getTextOfLatestToast());
        activity.onPurchaseError(7, PremiumSkus.SKUS[1]);
        assertEquals(app.getString(R.string.remove_ads_purchase_pending), ShadowToast.getTextOfLatestToast());
        activity.onPurchasePending(PremiumSkus.SKUS[1]);
        assertEquals(app.getString(R.string.remove_ads_waiting_for_confirmation), ShadowToast.getTextOfLatestToast());

        // as BillingManager reports a verified purchase that had been pending, then one that had not
        activity.onPurchaseCompleted(PremiumSkus.SKUS[1], true);
        assertEquals(app.getString(R.string.remove_ads_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.button_removeads_bck).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_showmore_nig_button).getVisibility());
        activity.onPurchaseCompleted(PremiumSkus.SKUS[0], false);
        assertEquals(app.getString(R.string.billing_dialog_succesfull_msg), messageOf(ShadowDialog.getLatestDialog()));

        // ads removed: no interstitial, even after a break
        prefs().putBoolean("brokenscreen.brokenFired", true);
        assertFalse(BrokenScreenAdManager.getInstance(activity).showAd(activity, 0));
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The settings button opens SettingsActivity.
        activity.findViewById(R.id.start_buttton_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
