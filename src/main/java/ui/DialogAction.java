/*
 * Routes each dialog's positive button by the id it was built with; the first id also starts the
 * broken screen service from saved preferences and leaves the app for the home screen.
 */
package ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.selvaren.brokenscreeneffect.BrokenScreenService;
import com.selvaren.brokenscreeneffect.SelectCrackType;

import unnamed.AppPreferences;
import unnamed.PermissionHelper;
import unnamed.ServiceStarter;

/**
 * The older crack picker's dialog buttons, by dialog id: 0 the info's Start (the effect starts with
 * the saved settings, then home), 1 and 2 open the overlay settings, 3 asks for notifications
 * again, 4 opens the app's notification settings.
 */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final SelectCrackType activity;
    public final int kind;

    public DialogAction(SelectCrackType activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Id 4 and any unknown id fall to default and open the app's notification settings.
        switch (kind) {
            case 0:
                startEffect();
                return;
            case 1:
            case 2:
                // The explanation has been seen, so this opens the overlay settings for 546.
                activity.requestOverlayPermission();
                return;
            case 3:
                // The answer arrives in the activity under PERMISSIONS_REQUEST_CODE.
                PermissionHelper.requestPermission(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, SelectCrackType.PERMISSIONS_REQUEST_CODE);
                return;
            default:
                try {
                    // When no activity handles the settings intent, the exception is swallowed and
                    // nothing opens.
                    activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                } catch (ActivityNotFoundException ignored) {
                }
        }
    }

    private void startEffect() {
        AppPreferences prefs = activity.prefs;
        Intent service = new Intent(activity, BrokenScreenService.class);
        // Each extra reads its key with a default, so an untouched install starts with trigger
        // type 2, image 0, time 4, sound on with sound 2, volume 75 and no transparent icon.
        service.putExtra("INIT_TYPE", prefs.getInt(2, "brokenscreen.triggerType"));
        service.putExtra("IMAGE_SELECTED", prefs.getInt(0, "brokenscreen.imageSelected"));
        service.putExtra("INITTYPE_TIME_AMOUNT", prefs.getInt(4, "brokenscreen.triggerTime"));
        service.putExtra("PLAYSOUND", prefs.getBoolean("brokenscreen.sound", true));
        service.putExtra("PLAYSOUND_ID", prefs.getInt(2, "brokenscreen.soundSelected"));
        service.putExtra("VOLUME", prefs.getInt(75, "brokenscreen.volume"));
        service.putExtra("TRANSPARENT_NOTIFICATION", prefs.getBoolean("brokenscreen.transparentIcon", false));
        // Both flags are committed before the service is started.
        prefs.putBoolean("brokenscreen.inbrokenscreenview", true);
        prefs.putBoolean("brokenscreen.brokenFired", true);
        // Android O and later take the foreground-service start; older versions use a plain
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.startForegroundService(activity, service);
        } else {
            activity.startService(service);
        }
        // NEW_TASK is set so the launcher opens in its own task; finishing the picker afterwards
        // keeps it off the back stack.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(home);
        } catch (ActivityNotFoundException ignored) {
        }
        activity.finish();
    }
}
