/*
 * Robolectric tests that start BrokenScreenService with the extras CustomizeActivity sends, one
 * test per trigger type: 3 breaks at once, 2 after a countdown, 1 on a shake, 0 on a touch and 4
 * on a watch message. They check the overlay window and its flags, the sound and music volume, the
 * notification title and tap intent, and the error path when the overlay is refused. start() fills
 * the controller and service fields, and the teardown destroys the service and waits for its
 * handler thread, so each test begins from a fresh service.
 */
package com.selvaren.brokenscreeneffect;

import static com.selvaren.brokenscreeneffect.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import unnamed.PremiumSkus;

@RunWith(RobolectricTestRunner.class)
public class BrokenScreenServiceTest {
    private Application app;
    private AudioManager audio;
    /**
     * Stays null in a test that never starts the service, so the teardown skips it.
     */
    private ServiceController<BrokenScreenService> controller;
    private BrokenScreenService service;

    @Before
    public void setUp() {
        // TestState is reset before anything else in each test.
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 100 ms duration with no preparation delay, so players are
        // ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known music level of 3 lets tests see the service raise it and later put it back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    @After
    public void stopService() throws InterruptedException {
        if (controller != null) {
            controller.destroy();
            // Waits up to 5 seconds for the service handler's thread to end, so its work cannot
            // spill into the next test.
            service.serviceHandler.getLooper().getThread().join(5000);
        }
    }

    /** Starts the service with the extras that CustomizeActivity gives it. */
    private void start(int initType, int seconds, boolean sound) {
        // Image 7, sound 4 and volume 60 are fixed; the tests vary only the trigger type, the
        // seconds and whether sound plays.
        Intent intent = new Intent(app, BrokenScreenService.class)
                .putExtra("INIT_TYPE", initType).putExtra("IMAGE_SELECTED", 7).putExtra("INITTYPE_TIME_AMOUNT", seconds)
                .putExtra("PLAYSOUND", sound).putExtra("PLAYSOUND_ID", 4).putExtra("VOLUME", 60);
        // create() runs onCreate, and startCommand(0, 1) delivers this intent with flags 0 and
        // start id 1.
        controller = Robolectric.buildService(BrokenScreenService.class, intent).create().startCommand(0, 1);
        service = controller.get();
    }

    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(app.getSystemService(WindowManager.class));
    }

    private boolean crackShows() {
        ImageView image = service.overlayImage;
        // The flag must be set, the image visible and exactly one window attached, so a leftover
        // waiting window beside the crack fails the check.
        return service.effectActive && image != null && image.getVisibility() == View.VISIBLE && windows().getViews().size() == 1;
    }

    private String notificationTitle() {
        // The notification with id 2048 is read first; the last foreground notification is used
        // when none was posted under that id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2048);
        if (shown == null) shown = shadowOf(service).getLastForegroundNotification();
        return shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void nowShowsTheCrackWithItsSoundUntilTheServiceStops() throws Exception {
        start(3, 4, true);
        waitFor(() -> crackShows() && app.getString(R.string.notification_effect_active).equals(notificationTitle()));
        assertEquals(BrokenScreenService.CRACK_IMAGES[7], shadowOf(service.overlayImage.getDrawable()).getCreatedFromResId());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().getViews().get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertTrue(service.alarmPlayer.isPlaying());
        assertEquals(PremiumSkus.sounds[4], ((ShadowMediaPlayer) Shadow.extract(service.alarmPlayer)).getSourceResId());
        // The volume extra of 60 becomes 60% of the maximum, cast down; with a maximum of 15 that
        // is 9.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        controller.destroy();
        // Destroying the service must remove the overlay and return the music level to the 3 set
        // in setUp.
        waitFor(() -> windows().getViews().isEmpty() && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 3);
    }

    @Test
    public void timerCountsDownInTheNotificationThenBreaks() throws Exception {
        // Type 2 with 3 seconds: the title shows 3 at once, then 2 after one second of main looper
        // time.
        start(2, 3, true);
        assertEquals(app.getString(R.string.notification_countdown, 3), notificationTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.notification_countdown, 2), notificationTitle());
        // A short real wait shows that nothing breaks before the looper time runs out.
        Thread.sleep(300);
        assertFalse(service.effectActive);
        assertTrue(windows().getViews().isEmpty());

        // Two more seconds bring the countdown to zero, so the crack must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(this::crackShows);
    }

    @Test
    public void aStrongShakeBreaksAndAWeakOneDoesNot() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start(1, 4, true);
        // Type 1 listens to the accelerometer; the test waits until the service is registered and
        // its shakeType is 1.
        waitFor(() -> sensors.hasListener(service) && service.shakeType == 1);
        Sensor sensor = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Magnitudes: about 9.81 for the first event and about 6.78 for the second; the test
        // expects neither to break the screen.
        sensors.sendSensorEventToListeners(accelerometer(sensor, 0.5f, 9.8f, 0.2f));
        sensors.sendSensorEventToListeners(accelerometer(sensor, 3.5f, 5.8f, 0.2f));
        Thread.sleep(300);
        // Runs posted main-thread work before checking that nothing broke.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.effectActive);

        // Magnitude about 12.53 here, mostly on x, which must break the screen.
        sensors.sendSensorEventToListeners(accelerometer(sensor, 12.5f, 0.8f, 0.2f));
        waitFor(this::crackShows);
    }

    private static SensorEvent accelerometer(Sensor sensor, float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build();
    }

    @Test
    public void touchTriggerWaitsForATouchOnItsWindow() throws Exception {
        // Type 0 with sound off: a waiting window is added first, with the crack image kept
        // invisible.
        start(0, 4, false);
        waitFor(() -> windows().getViews().size() == 1 && windows().getViews().get(0).isAttachedToWindow());
        View waiting = windows().getViews().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) waiting.getLayoutParams();
        Point display = new Point();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(display);
        // The waiting window covers at least the real display size, so a touch anywhere reaches
        // it.
        assertTrue(params.width >= display.x && params.height >= display.y);
        // Neither not-touchable nor dim-behind is set, so the window takes touches and leaves the
        // screen undimmed.
        assertEquals(0, params.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND));
        assertEquals(View.INVISIBLE, service.overlayImage.getVisibility());

        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation while waiting must leave the window touchable and must not break the screen.
        service.onConfigurationChanged(landscape);
        Thread.sleep(300);
        assertEquals(0, ((WindowManager.LayoutParams) waiting.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertFalse(service.effectActive);

        long now = SystemClock.uptimeMillis();
        // The touch is posted to the service's worker handler, so it is dispatched on that
        // handler's thread.
        service.workerHandler.post(() -> waiting.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        waitFor(this::crackShows);
        params = (WindowManager.LayoutParams) windows().getViews().get(0).getLayoutParams();
        // Once broken, the window lets touches pass through; with sound off no alarm player
        // exists.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertNull(service.alarmPlayer);
    }

    @Test
    public void aMessageFromTheWatchBreaks() throws Exception {
        // A watch with this capability name is connected before the service starts, so type 4
        // finds it.
        Wearable.connectWatch("broken_screen_wear_app");
        start(4, 4, true);
        assertEquals(app.getString(R.string.notification_waiting_watch), notificationTitle());
        Thread.sleep(300);
        assertFalse(service.effectActive);
        // A message on the /break path breaks the screen.
        Wearable.sendMessageFromWatch("/break");
        waitFor(this::crackShows);
    }

    @Test
    public void notificationTapOpensTheStartScreenWithBreakDone() {
        start(3, 4, true);
        // The foreground notification's content intent must open StartActivity with BREAK_DONE set
        // to true.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("BREAK_DONE", false));
    }

    /** The system refuses the overlay window, as it does without the permission. */
    @Implements(className = "android.view.WindowManagerImpl")
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        public void addView(View view, android.view.ViewGroup.LayoutParams params) {
            // 2038 is the value of TYPE_APPLICATION_OVERLAY, the window type the service asks for.
            throw new WindowManager.BadTokenException("permission denied for window type 2038");
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void aRefusedOverlayShowsTheErrorAndStops() throws Exception {
        // The service must show the service_error toast and stop itself rather than leave a broken
        // state.
        start(3, 4, true);
        waitFor(() -> app.getString(R.string.service_error).equals(ShadowToast.getTextOfLatestToast()) && shadowOf(service).isStoppedBySelf());
    }
}
