/*
 * Runs the broken-screen effect as a started foreground service. Each start command reads its
 * settings from the intent extras, posts the ongoing notification and hands the rest of the work
 * to one background thread through serviceHandler; workerHandler shares that thread's looper, so
 * tasks queued on either handler run one at a time in post order. Touch and watch triggers go
 * through scheduleOverlay, which queues a BreakScreenTask on that thread, while a detected shake
 * posts a DelayedActionRunnable there. The stopping flag, set by stopEffect or onDestroy, is
 * checked before new work is queued, and all three handlers are cleared on start, stop and destroy
 * so that no task from an earlier run survives. overlayLock guards the window overlay and
 * playerLock guards the alarm player and the saved music volume.
 */
package com.selvaren.brokenscreeneffect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import unnamed.AutoStopRunnable;
import unnamed.BreakScreenTask;
import unnamed.CompletionListener;
import unnamed.DelayedActionRunnable;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.OrientationListener;
import unnamed.ServiceEventSink;
import unnamed.ServiceWorkerHandler;

/**
 * Foreground service that manages the crack overlay ({@link WindowManager}),
 * the optional sound, shake detection, wearable messages and an ongoing
 * notification from which the user can cancel the effect.
 */
public class BrokenScreenService extends Service implements SensorEventListener, ServiceEventSink {

    /** Crack overlay drawables. */
    public static final int[] CRACK_IMAGES = {R.drawable.b0, R.drawable.b8, R.drawable.b17, R.drawable.b19,
            R.drawable.b5, R.drawable.b20, R.drawable.b1, R.drawable.b23, R.drawable.b2, R.drawable.b6, R.drawable.b3,
            R.drawable.b18, R.drawable.b4, R.drawable.b7, R.drawable.b21, R.drawable.b9, R.drawable.b10,
            R.drawable.b11, R.drawable.b12, R.drawable.b13, R.drawable.b22, R.drawable.b14, R.drawable.b16,
            R.drawable.b15};

    // Minimum time between two detected shakes
    private static final long KEY_TIME_MIN_SHAKE_DELAY = 1500L;

    // Shake type states
    private static final int UPDATED_RUNNING = 1,
            UPDATED_POSTPONED = -1;

    /**
     * Shake threshold, compared against the straight-line distance between two consecutive
     * accelerometer samples in the sensor's own units; only a distance above 9 counts as a shake.
     */
    public final byte UPDATED_SHAKETHRESHOLD = 9;

    // Notification channel
    private static final String NOTIFICATION_CHANNEL_ID = "brokenscreen_channel";

    // ---- Model attributes -----------------------------------------------------
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Timer tick for timed mode, posted on mainHandler one second after each start command;
     * clearing mainHandler on restart, stop or destroy cancels it.
     */
    public final AutoStopRunnable autoStopRunnable = new AutoStopRunnable(this, (byte) 4);
    /**
     * Plain handler on the background looper; scheduleOverlay and the shake path post here, so
     * their tasks never run in parallel with serviceHandler's messages.
     */
    public Handler workerHandler;
    /**
     * Receives numbered messages on the background thread: 1 after each start command and 3 during
     * onDestroy.
     */
    public ServiceWorkerHandler serviceHandler;
    public ImageView overlayImage;
    public MediaPlayer alarmPlayer;
    public int imageSelected;
    public int timeAmount;
    public boolean playSound;
    /**
     * Wall-clock time of the last detected shake; Long.MIN_VALUE means none yet, so the 1500 ms
     * gap check is skipped until the first shake.
     */
    public long lastShakedsystem = Long.MIN_VALUE;
    /**
     * End of the countdown on the SystemClock.uptimeMillis clock, so it must only be compared with
     * that clock, as buildNotification does; changes to the wall clock do not move it.
     */
    public long endTimeMillis;
    /**
     * Previous accelerometer sample. All three values at zero mean there is no baseline yet, which
     * is the case at start and right after each detected shake.
     */
    public float prevAccelX;
    public View overlayView;
    /** Previous {@link AudioManager} STREAM_MUSIC volume. -1 = nothing saved. */
    public int savedVolume = -1;

    public RelativeLayout overlayLayout;

    public OrientationListener orientationListener;
    /**
     * Trigger mode as read by buildNotification and onMessageReceived: 0 touch, 1 shake, 2 timed
     * countdown, 4 watch message; any other value shows the preparing text.
     */
    public int initType = 2;
    public int soundId = 2;
    /**
     * Alarm loudness as a percentage of the music stream's maximum; playAlarm scales it to a
     * stream index.
     */
    public int volume = 75;
    /** From the older main screen's switch: the notification's small icon cannot be seen. */
    public boolean transparentNotification;
    /**
     * Shake arming state. Events are ignored while it is UPDATED_POSTPONED, and a shake detected
     * while it is UPDATED_RUNNING fires once and sets it back to UPDATED_POSTPONED.
     */
    public int shakeType = UPDATED_POSTPONED;

    // ---- WindowManager / overlay ----
    /** Synchronizes overlay access. */
    public final Object overlayLock = new Object();

    // ---- Sensors ----
    public SensorManager sensorManager;

    public float prevAccelY;

    public float prevAccelZ;

    /**
     * Teardown flag, set by stopEffect and onDestroy and never cleared; volatile so a write is
     * seen at once by code running on other threads.
     */
    public volatile boolean stopping;
    /**
     * Chooses the active wording over the waiting wording in the notification; each start command
     * resets it to false.
     */
    public volatile boolean effectActive;
    /** Incremented on every start command. */
    public volatile int startCount;
    /** The device's orientation in degrees, kept by OrientationListener. */
    public int orientation = Integer.MAX_VALUE;

    // ---- Alarm Player ----
    public final Object playerLock = new Object();

    /**
     * Binding is not supported; the service only runs through start commands.
     */
    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Held so that the null check and the scheduling cannot interleave with removeOverlay
        // clearing the layout.
        synchronized (overlayLock) {
            if (overlayLayout != null) {
                // Only while an overlay is shown, a rotation queues a BreakScreenTask at once
                // (showCrack = false) on the worker thread.
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    scheduleOverlay(0, false);
                }

            }
        }
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Register the wearable message listener for "wear" messages.
        Wearable.getMessageClient(this).addListener(this);

        // Receives this service both as its Context and as the sink it reports to; it is enabled
        // here and disabled in onDestroy.
        orientationListener = new OrientationListener(this, this);
        orientationListener.enable();

        // Start worker threads.
        final HandlerThread workerThread = new HandlerThread("ServiceStartArguments");
        // One background thread; its looper backs both serviceHandler and workerHandler.
        workerThread.start();
        final Looper serviceLooper = workerThread.getLooper();
        this.serviceHandler = new ServiceWorkerHandler(this, serviceLooper, (byte) 3);
        // Pure worker Handler: runs on worker thread.
        this.workerHandler = new Handler(serviceLooper);
    }

    @Override
    public final void onDestroy() {
        // Set first so that sensor events and scheduleOverlay calls arriving during teardown are
        // dropped.
        stopping = true;
        // Unregister the wearable message listener.
        Wearable.getMessageClient(this).removeListener(this);
        // Clear all handler callbacks so no stale Runnables
        // fire after the service is gone.
        serviceHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        // Sent after the queues are cleared, so message 3 is the only item left for the background
        // thread to handle.
        serviceHandler.sendEmptyMessage(3);
        // Stop orientation tracking.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        this.orientationListener = null;

        // Leaves the foreground state and, because the argument is true, removes the ongoing
        // notification.
        stopForeground(true);
        super.onDestroy();
    }

    // =========================================================================
    // Accelerometer (shake detection)
    // =========================================================================

    @Override
    public final void onSensorChanged(SensorEvent mySensor) {
        if (stopping) return;                     // ignore events after teardown
        if (shakeType == UPDATED_POSTPONED) return; // no trigger requested, ignore
        if (!(lastShakedsystem > Long.MIN_VALUE) || (System.currentTimeMillis() - lastShakedsystem >= KEY_TIME_MIN_SHAKE_DELAY)) { // min shake delay passed
            // Get the values from the accelerometer.
            float currentX = mySensor.values[0];
            float currentY = mySensor.values[1];
            float currentZ = mySensor.values[2];

            boolean isShakeDetected = false;

            // Without a baseline no distance is computed, so the first sample after start or after
            // a shake only becomes the new baseline.
            if (prevAccelX != 0 || prevAccelY != 0 || prevAccelZ != 0) {
                double x = Math.pow(currentX - prevAccelX, 2);
                double y = Math.pow(currentY - prevAccelY, 2);
                double z = Math.pow(currentZ - prevAccelZ, 2);
                // Euclidean distance between samples. For example, previous (0.1, 9.8, 0.2) and
                // current (8, 2, 5) give squares 62.41 + 60.84 + 23.04 = 146.29 and a distance of
                // about 12.1, which exceeds 9.
                double speed = Math.sqrt(x + y + z);
                isShakeDetected = speed > UPDATED_SHAKETHRESHOLD;
            }

            if (isShakeDetected) {
                // Only an armed trigger acts, and only once, because the state returns to
                // postponed at once and later shakes are ignored until it is set to running again.
                if (shakeType == UPDATED_RUNNING) {
                    if (!stopping) workerHandler.post(new DelayedActionRunnable(this, (byte) 0));
                    shakeType = UPDATED_POSTPONED;
                }
                // Clearing the baseline and stamping the time makes events in the next 1500 ms
                // skip detection; the first reading after that starts a fresh baseline and is not
                // compared with the shake itself.
                prevAccelX = 0;
                prevAccelY = 0;
                prevAccelZ = 0;
                lastShakedsystem = System.currentTimeMillis();
                return;
            }
            // No shake: this sample becomes the baseline for the next event.
            prevAccelX = currentX;
            prevAccelY = currentY;
            prevAccelZ = currentZ;
        }
    }

    /**
     * A message from the paired watch breaks the screen when the watch is the trigger.
     */
    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        // Watch messages are ignored in every other trigger mode.
        if (initType == 4) scheduleOverlay(0, true);
    }

    /**
     * A touch on the waiting overlay (trigger 0) replaces it with the crack.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Removes the waiting overlay first, then queues the crack with no delay; returning true
        // consumes the touch.
        removeOverlay();
        scheduleOverlay(0, true);
        return true;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Once a stop has begun, new start commands are ignored, and START_NOT_STICKY keeps the
        // system from recreating the service after it is killed.
        if (stopping) return START_NOT_STICKY;
        // Drops the timers and queued tasks of any earlier run, so a restart begins with empty
        // queues.
        serviceHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        startCount++;
        effectActive = false;

        // Fields keep their previous values, or their defaults, when a start command carries no
        // intent or no extras.
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                imageSelected = extras.getInt("IMAGE_SELECTED", 0);
                timeAmount = extras.getInt("INITTYPE_TIME_AMOUNT", 10);
                playSound = extras.getBoolean("PLAYSOUND", false);
                initType = extras.getInt("INIT_TYPE", 2);
                soundId = extras.getInt("PLAYSOUND_ID", 2);
                volume = extras.getInt("VOLUME", 75);
                transparentNotification = extras.getBoolean("TRANSPARENT_NOTIFICATION", false);
            }
        }

        final long nowSystem = SystemClock.uptimeMillis();
        // Negative amounts clamp to zero. For example, a timeAmount of 10 sets the end 10,000 ms
        // of uptime after now.
        endTimeMillis = nowSystem + Math.max(0, timeAmount) * 1000L;

        // Promote to foreground immediately.
        Notification notification = buildNotification();
        // The notification id 2048 is fixed, so each start command replaces the same notification
        // instead of adding another.
        startForeground(2048, notification);

        // Timed mode: schedule the first timer tick after one second.
        if (initType == 2 && timeAmount > 0) {
            mainHandler.postDelayed(autoStopRunnable, 1000L);
        }

        // Hands the rest of the start to the background thread after the notification is already
        // shown.
        serviceHandler.sendEmptyMessage(1);

        return START_NOT_STICKY;
    }

    /**
     * Releases the alarm player and restores the saved volume.
     */
    public final void releasePlayer() {
        // Uses the same lock as playAlarm, so the player cannot be released while playAlarm is
        // starting it; the volume is restored even when there is no player.
        synchronized (playerLock) {
            MediaPlayer player = alarmPlayer;
            if (player != null) {
                player.release();
                alarmPlayer = null;
            }
            restoreVolume();
        }
    }

    public final void showErrorAndStop() {
        // Toast needs a looper thread, so from any other thread the message is posted to the main
        // looper; stopEffect runs in both cases and handles its own switch to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    new DelayedActionRunnable(this, (byte) 1));
        }
        stopEffect();
    }

    // =========================================================================
    // Notification
    // =========================================================================

    public final Notification buildNotification() {
        final String channelId;
        // Notification channels exist from Android 8 on; creating a channel whose id already
        // exists does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Broken Screen",
                    NotificationManager.IMPORTANCE_LOW);
            final NotificationManager nm =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.createNotificationChannel(channel);
            channelId = channel.getId();
        } else {
            channelId = "miscellaneous";
        }

        // ---- Status text based on current initType ----
        final String statusText;
        if (effectActive) {
            statusText = getString(R.string.notification_effect_active);
        } else {
            switch (initType) {
                case 0:
                    statusText = getString(R.string.notification_waiting_touch);
                    break;
                case 1:
                    statusText = getString(R.string.notification_waiting_shake);
                    break;
                case 4:
                    statusText = getString(R.string.notification_waiting_watch);
                    break;
                case 2: {
                    // Seconds are rounded up: 4001 ms left gives (4001 + 999) / 1000 = 5, exactly
                    // 4000 ms gives 4, and 0 or a negative remainder such as -1500 gives 0 after
                    // Math.max, which shows the preparing text.
                    long remainingMillis = endTimeMillis - SystemClock.uptimeMillis();
                    long remainingSecs = Math.max(0, (remainingMillis + 999) / 1000);
                    if (remainingSecs > 0) {
                        statusText = getString(R.string.notification_countdown, remainingSecs);
                    } else {
                        statusText = getString(R.string.notification_preparing);
                    }
                    break;
                }
                default:
                    statusText = getString(R.string.notification_preparing);
                    break;
            }
        }

        // "remove" once the effect is active, "cancel" before.
        final String titleAction = effectActive ? getString(R.string.notification_remove_msg) : getString(R.string.notification_cancel_msg);

        final NotificationBuilder builder = new NotificationBuilder(this, channelId);
        // The transparent small icon is used only when the start intent asked for it.
        builder.notification.icon = transparentNotification ? R.drawable.icon_notification_transparent : R.drawable.icon_notification;
        builder.priority = Notification.PRIORITY_LOW;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.showWhen = false;
        builder.category = Notification.CATEGORY_SERVICE;
        // localOnly keeps the notification from being bridged to other devices such as a paired
        // watch.
        builder.localOnly = true;
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(statusText);
        builder.contentText = NotificationBuilder.limitCharSequenceLength(titleAction);
        final NotificationAction style = new NotificationAction((byte) 8, false);
        style.bigText = NotificationBuilder.limitCharSequenceLength(titleAction);
        builder.setStyle(style);

        // A tap opens StartActivity with the action brokenscreen_fix and BREAK_DONE set;
        // SINGLE_TOP and CLEAR_TOP bring an existing instance forward instead of stacking a new
        // one.
        Intent notificationIntent = new Intent(this, StartActivity.class);
        notificationIntent.setAction("brokenscreen_fix");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("BREAK_DONE", true);
        // Android 12 and later require an explicit mutability flag; request code 0 with
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent and refreshes its extras.
        int pending = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        builder.contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, pending);

        final Notification notification = builder.build();
        // Marks the notification as belonging to a foreground service.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    // =========================================================================
    // Alarm sound
    // =========================================================================

    public final void playAlarm() {
        synchronized (playerLock) {
            // Plays only when sound is enabled and a player has already been set up elsewhere; a
            // stop in progress also cancels playback.
            if (stopping || !playSound || alarmPlayer == null) return;
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Restore any previous volume first (safety net).
                restoreVolume();
                // Save the user's current STREAM_MUSIC volume.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Set before start so the completion callback is in place for the whole playback.
                alarmPlayer.setOnCompletionListener(new CompletionListener(this, (byte) 0));

                // Converts the percentage to a stream index, truncated: a volume of 75 with a
                // maximum of 15 gives 11.25, so 11.
                int setVolume = (int) (volume / 100.0f * maxVolume);
                // Set the desired alarm volume.
                try {
                    // A SecurityException is ignored here, so playback still starts at the current
                    // level.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
                } catch (SecurityException ignored) {
                }
                try {
                    alarmPlayer.start();
                } catch (Exception e) {
                    // If start fails, the user's saved volume is put back at once.
                    restoreVolume();
                }
            }
        }
    }

    /**
     * Restores the STREAM_MUSIC volume to what it was before {@link #playAlarm()}.
     */
    public final void restoreVolume() {
        // -1 means nothing is saved, so a second call, or a call before any playAlarm, does
        // nothing.
        if (savedVolume == -1) return;
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            } catch (SecurityException ignored) {
            }
        }
        // Cleared even when no AudioManager was available, so a saved level is restored at most
        // once.
        savedVolume = -1;
    }

    public final void removeOverlay() {
        synchronized (overlayLock) {
            RelativeLayout old = overlayLayout;
            if (old != null) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    try {
                        // Removes the view synchronously; an IllegalArgumentException means it was
                        // no longer attached.
                        wm.removeViewImmediate(old);
                    } catch (IllegalArgumentException ignored) {
                        // Already removed or invalid.
                    }
                }
                // Clearing both references records that no overlay is shown, which
                // onConfigurationChanged checks before it reschedules.
                overlayLayout = null;
                overlayImage = null;
            }
        }
    }

    /**
     * Applies the given rotation to the overlay image and picks a matching scaleType.
     */
    public final void setOverlayRotation(int rotation) {
        // overlayImage must already be set. The rotation is in degrees, and any value other than
        // 90 or 270 uses FIT_START.
        overlayImage.setRotation(rotation);
        switch (rotation) {
            case 90:
            case 270:
                // Landscape: scale the rotated image to fit and center it.
                overlayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 180:
            case 0:
            default:
                overlayImage.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }
    }

    public final void scheduleOverlay(int delayMs, boolean showCrack) {
        // After stopping begins, no new task is queued.
        if (stopping) return;
        final BreakScreenTask task = new BreakScreenTask(this, showCrack, (byte) 2);
        // A delay of zero or less posts at once; a positive delay is counted on the background
        // looper.
        if (delayMs > 0) {
            workerHandler.postDelayed(task, delayMs);
        } else {
            workerHandler.post(task);
        }
    }

    public final void stopEffect() {
        // Always finishes on the main thread: from any other thread it posts a
        // DelayedActionRunnable to mainHandler and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new DelayedActionRunnable(this, (byte) 3));
            return;
        }
        // Second call is no-op (guard).
        if (stopping) return;
        stopping = true;
        // Clear queued messages to prevent work running after we die.
        serviceHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        // stopSelf ends the service, which leads to onDestroy; onDestroy does its teardown without
        // checking stopping.
        stopSelf();
    }
}
