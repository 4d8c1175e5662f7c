package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvaren.brokenscreeneffect.BrokenScreenService;

/**
 * The break service's worker. Message 1 comes after each start: the crack sound is made
 * ready (when sound is on), then the trigger is armed: 0 a touchable waiting overlay, 1 the
 * accelerometer, 2 the countdown (already ticking), 3 the break at once, 4 the watch message
 * (its listener is registered with the service). Message 3 tears it all down with the looper.
 */
public final class ServiceWorkerHandler extends Handler {
    public final BrokenScreenService service;
    public final byte kind;

    public ServiceWorkerHandler(BrokenScreenService service, Looper looper, byte kind) {
        super(looper);
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message msg) {
        BrokenScreenService service = this.service;
        if (msg.what == 3) {
            service.removeOverlay();
            service.releasePlayer();
            if (service.sensorManager != null) {
                service.sensorManager.unregisterListener(service);
            }
            getLooper().quitSafely();
            return;
        }
        synchronized (service.playerLock) {
            if (service.alarmPlayer != null) {
                service.alarmPlayer.release();
            }
            service.alarmPlayer = service.playSound ? MediaPlayer.create(service, PremiumSkus.sounds[service.soundId]) : null;
        }
        switch (service.initType) {
            case 0:
                new BreakScreenTask(service, false, (byte) 2).run();
                if (service.overlayLayout != null) {
                    service.overlayLayout.setOnTouchListener(service);
                }
                return;
            case 1:
                service.sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
                service.sensorManager.registerListener(service, service.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);
                service.shakeType = 1;
                return;
            case 3:
                service.scheduleOverlay(0, true);
                return;
            default:
        }
    }
}
