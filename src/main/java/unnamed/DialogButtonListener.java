package unnamed;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.selvaren.brokenscreeneffect.CustomizeActivity;

/**
 * The customize screen's dialog buttons: 0 the sound list's OK (the preview stops and the user's
 * level comes back), 1 and 2 open the overlay settings (again, or after the first explanation),
 * 3 asks for notifications again, 4 opens the app's notification settings, 5 turns the sound on
 * and opens the sound list.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final CustomizeActivity activity;
    public final byte kind;

    public DialogButtonListener(CustomizeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                synchronized (activity.soundLock) {
                    if (activity.mediaPlayer != null) {
                        try {
                            activity.mediaPlayer.release();
                        } catch (IllegalStateException ignored) {
                        }
                        activity.mediaPlayer = null;
                    }
                }
                // The list's only way out puts back the level captured when it opened.
                if (activity.audioManager != null) {
                    try {
                        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.savedVolume, 0);
                    } catch (SecurityException ignored) {
                    }
                }
                return;
            case 1:
            case 2:
                // The explanation has been seen, so this opens the overlay settings for 546.
                activity.checkOverlayPermission();
                return;
            case 3:
                PermissionHelper.requestPermission(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, CustomizeActivity.REQ_NOTIF);
                return;
            case 4:
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                } catch (ActivityNotFoundException ignored) {
                }
                return;
            default:
                activity.prefs.putBoolean("brokenscreen.sound", true);
                activity.prepareSoundPreview();
        }
    }
}
