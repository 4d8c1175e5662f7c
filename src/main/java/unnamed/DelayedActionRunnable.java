package unnamed;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvaren.brokenscreeneffect.BrokenScreenService;
import com.selvaren.brokenscreeneffect.CustomizeActivity;
import com.selvaren.brokenscreeneffect.R;

/**
 * Delayed or cross-thread steps of the customize screen and of the break service; the kinds mean
 * different things for each. Customize: 0 goes on after the notification grant, 1 goes home once
 * the service started, 2 shows the overlay dialog again, 3 checks the overlay permission after its
 * settings. Service: 0 breaks after a shake, 1 shows the error toast, 2 shows "effect active" in
 * the notification, 3 stops the effect.
 */
public final class DelayedActionRunnable implements Runnable {
    public final CustomizeActivity activity;
    public final BrokenScreenService service;
    public final byte kind;

    public DelayedActionRunnable(CustomizeActivity activity, byte kind) {
        this.activity = activity;
        this.service = null;
        this.kind = kind;
    }

    public DelayedActionRunnable(BrokenScreenService service, byte kind) {
        this.activity = null;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity != null) {
            switch (kind) {
                case 0:
                    activity.ensureNotificationsAndStart(false);
                    return;
                case 1:
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    activity.finish();
                    return;
                case 2:
                    activity.showDialog(CustomizeActivity.DIALOG_OVER_APP_SECOND);
                    return;
                default:
                    activity.checkOverlayAndStart();
                    return;
            }
        }
        switch (kind) {
            case 0:
                service.scheduleOverlay(0, true);
                return;
            case 1:
                Toast.makeText(service, service.getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2048, service.buildNotification());
                return;
            default:
                service.stopEffect();
        }
    }
}
