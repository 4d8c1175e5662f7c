package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.selvaren.brokenscreeneffect.BrokenScreenService;

/**
 * The timer trigger's tick on the main thread: while time is left the notification's
 * countdown is refreshed every second; at 0 the screen breaks.
 */
public final class AutoStopRunnable implements Runnable {
    public final BrokenScreenService service;
    public final byte kind;

    public AutoStopRunnable(BrokenScreenService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (service.stopping) return;
        long remaining = service.endTimeMillis - SystemClock.uptimeMillis();
        if (remaining > 0) {
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2048, service.buildNotification());
            service.mainHandler.postDelayed(this, Math.min(1000, remaining));
        } else {
            service.scheduleOverlay(0, true);
        }
    }
}
