/*
 * Drives CustomizeActivity under Robolectric through its trigger tiles, sound dialog, start button
 * and permission results, and checks the views, stored preferences, toasts and intents that
 * result. setUp resets TestState before each test, gives every media source a duration and builds
 * the activity through setup(), so each test begins on a resumed screen. Taps go through click(),
 * which idles the main looper so posted work and dialogs are in place before the asserts. Dialogs
 * are fetched with TestState.dialog() and answered with TestState.press(), and grant() supplies
 * the overlay and notification permissions that starting the effect needs.
 */
package com.selvaren.brokenscreeneffect;

import static com.selvaren.brokenscreeneffect.TestState.dialog;
import static com.selvaren.brokenscreeneffect.TestState.idle;
import static com.selvaren.brokenscreeneffect.TestState.prefs;
import static com.selvaren.brokenscreeneffect.TestState.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * RealDialogs replaces Robolectric's showDialog so that dialogs this activity manages are built
 * and prepared as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealDialogs.class)
public class CustomizeActivityTest {
    /**
     * The test application, used for system services, granted permissions and the services the
     * activity starts.
     */
    private Application app;
    /**
     * Kept so a test can move the activity through later lifecycle steps, as the sound test does
     * with pause and stop.
     */
    private ActivityController<CustomizeActivity> controller;
    private CustomizeActivity activity;

    @Before
    public void setUp() {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer throws for a data source it has no MediaInfo for; this gives every
        // source a 100 ms duration and no preparation delay, so playing a picked sound works.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup() runs create, start, post-create, resume and makes the window visible, so views
        // can be found and clicked right away.
        controller = Robolectric.buildActivity(CustomizeActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads the title that the dialog's shadow recorded, for comparison with string resources.
     */
    private String titleOf(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Idles after performClick because the handlers may post work or open a dialog that the
     * following asserts read.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * getCreatedFromResId gives the resource a drawable was loaded from, which lets the tests
     * compare a tile's current image with a drawable id.
     */
    private static int imageOf(int id, Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Makes Settings.canDrawOverlays return true and grants POST_NOTIFICATIONS, the two
     * permissions the start path checks for.
     */
    private void grant() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void triggerTilesSelectTheirTypeAndTheTimerTakesAValidTime() {
        // Selecting the shake tile should set triggerType 1, tick that tile, switch the shake and
        // time icons, and darken the shake label.
        click(R.id.customize_shake_bck);
        assertEquals(1, activity.triggerType);
        assertEquals(R.drawable.customize_selected_tick, imageOf(R.id.customize_shake_ticker, activity));
        assertEquals(R.drawable.customize_shake_icon_selected, imageOf(R.id.shake_icon, activity));
        assertEquals(R.drawable.customize_time_icon_notselected, imageOf(R.id.time_icon, activity));
        assertEquals(Color.parseColor("#4B4B4B"), ((TextView) activity.findViewById(R.id.shake_txt)).getCurrentTextColor());

        click(R.id.customize_time_bck);
        assertEquals(2, activity.triggerType);
        // Choosing the time tile opens a dialog for the number of seconds; the value is typed into
        // its edit field before it is confirmed.
        AlertDialog time = dialog();
        ((EditText) time.findViewById(R.id.edittext_time)).setText("42");
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("42 " + activity.getString(R.string.sec), ((TextView) activity.findViewById(R.id.customize_time_amount)).getText().toString());

        // The dialog reference from the first show is used again. "2" falls below the allowed 3 to
        // 600 seconds, so a toast gives that range and triggerTime is expected to be 10.
        click(R.id.customize_time_bck);
        ((EditText) time.findViewById(R.id.edittext_time)).setText("2");
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.triggermenu_incorrectTime) + " 3 - 600 s.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, activity.triggerTime);
    }

    @Test
    public void soundTileListsTheSoundsPlaysThePickAndStoresTheVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Fixes the music stream at 2 so the test can check that the sound dialog leaves the
        // system volume at that level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // With sound turned off, the sound tile first asks whether to turn it back on; confirming
        // should store true.
        prefs().putBoolean("brokenscreen.sound", false);
        click(R.id.customize_crack_sound);
        AlertDialog off = dialog();
        assertEquals(activity.getString(R.string.dialog_sound_is_off_title), titleOf(off));
        press(off, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().sharedPreferences.getBoolean("brokenscreen.sound", false));

        // After confirming, the sound list follows. With no sound stored, position 2 is checked,
        // which matches the PLAYSOUND_ID of 2 in the start test.
        AlertDialog sounds = dialog();
        ListView list = sounds.findViewById(R.id.dialog_sound_listview);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(2, list.getCheckedItemPosition());
        // Picking item 7 stores 7, starts the preview player and loads R.raw.glitch3.
        shadowOf(list).performItemClick(7);
        assertEquals(7, prefs().sharedPreferences.getInt("brokenscreen.soundSelected", -1));
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.raw.glitch3, ((ShadowMediaPlayer) Shadow.extract(activity.mediaPlayer)).getSourceResId());

        ((SeekBar) sounds.findViewById(R.id.dialog_sound_volume_seekbar)).setProgress(40);
        assertEquals(40, prefs().sharedPreferences.getInt("brokenscreen.volume", -1));
        press(sounds, DialogInterface.BUTTON_POSITIVE);
        // The music stream must still be 2 after the dialog closes and after the screen pauses and
        // stops, so previews leave the system volume where it was.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().stop();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void startAsksForTheOverlayPermissionFirstThenExplainsAndStartsTheEffect() {
        // Without the overlay permission, the start button opens a first-time explanation, and
        // confirming it starts Settings.ACTION_MANAGE_OVERLAY_PERMISSION for a result.
        click(R.id.start_showmore_nig_button);
        AlertDialog first = dialog();
        assertEquals(activity.getString(R.string.permission_drawoverapps_firstTime_title), titleOf(first));
        press(first, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        grant();
        // TestState's putInt takes the value before the key, so this stores image 9.
        prefs().putInt(9, "brokenscreen.imageSelected");
        click(R.id.customize_shake_bck);
        click(R.id.start_showmore_nig_button);
        AlertDialog beforeStart = dialog();
        String text = ((TextView) beforeStart.findViewById(R.id.ad_beforestart_msg)).getText().toString();
        assertTrue(text.contains(activity.getString(R.string.mainmenu_info2)));
        ((CheckBox) beforeStart.findViewById(R.id.ad_beforestart_checkbox)).setChecked(true);
        press(beforeStart, DialogInterface.BUTTON_POSITIVE);

        // The started service intent carries the trigger (1 for shake), the image (9), the time
        // amount, sound on with sound 2, and volume 75.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BrokenScreenService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("INIT_TYPE", -1));
        assertEquals(9, service.getIntExtra("IMAGE_SELECTED", -1));
        assertEquals(4, service.getIntExtra("INITTYPE_TIME_AMOUNT", -1));
        assertTrue(service.getBooleanExtra("PLAYSOUND", false));
        assertEquals(2, service.getIntExtra("PLAYSOUND_ID", -1));
        assertEquals(75, service.getIntExtra("VOLUME", -1));
        assertTrue(prefs().sharedPreferences.getBoolean("brokenscreen.donthsowbeforestart", false));
        // The home intent and finish are checked only after 300 ms of main-looper time, the delay
        // the activity is expected to take before leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedNotificationsShowTheRationaleOrTheSettingsDialog() {
        // Only the overlay permission is granted, so the start button asks for POST_NOTIFICATIONS.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.start_showmore_nig_button);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The denial is delivered straight to onRequestPermissionsResult with request code 2048.
        // While no rationale is due, the dialog offers the app's notification settings.
        activity.onRequestPermissionsResult(2048, asked, denied);
        AlertDialog settings = dialog();
        assertEquals(activity.getString(R.string.permission_tosettings), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the package manager reports that a rationale should be shown, the same denial
        // brings up the rationale message instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        activity.onRequestPermissionsResult(2048, asked, denied);
        AlertDialog rationale = dialog();
        assertEquals(activity.getString(R.string.permission_notificiation_msg), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void watchTriggerChecksForTheWatchApp() {
        // With the watch trigger chosen, start first checks for a connected watch, then for the
        // watch app on it.
        grant();
        click(R.id.customize_watch_bck);
        click(R.id.start_showmore_nig_button);
        assertEquals(activity.getString(R.string.wearable_watch_missing_title), titleOf(dialog()));

        // A connected watch without the app gives the app-missing dialog. Connecting with
        // "broken_screen_wear_app" gets past both checks, so the before-start dialog shows
        // mainmenu_info9.
        Wearable.connectWatch();
        click(R.id.start_showmore_nig_button);
        assertEquals(activity.getString(R.string.wearable_app_missing_title), titleOf(dialog()));

        Wearable.connectWatch("broken_screen_wear_app");
        click(R.id.start_showmore_nig_button);
        assertTrue(((TextView) dialog().findViewById(R.id.ad_beforestart_msg)).getText().toString().contains(activity.getString(R.string.mainmenu_info9)));
        // The watch trigger is stored as type 4.
        assertEquals(4, prefs().sharedPreferences.getInt("brokenscreen.triggerType", -1));
    }
}
