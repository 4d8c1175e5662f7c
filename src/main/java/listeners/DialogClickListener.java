/*
 * Handles those dialogs' buttons and list picks through the activity's preferences and its
 * MediaPlayer.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.selvaren.brokenscreeneffect.MainActivity;

/**
 * The older home screen's dialogs: 0 rate now (marked as rated, the store page opens), 1 not now,
 * 2 a crack sound picked (stored and played).
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public DialogClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 1 falls to default and does nothing, so the dialog just closes.
        switch (kind) {
            case 0:
                // Set before the store opens, so it stays set even if no app handles the link.
                activity.prefs.putBoolean("brokenscreen.rated", true);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException ignored) {
                }
                return;
            case 2:
                // which is the picked row; it also indexes soundResIds, so the list must follow
                // that array's order.
                activity.prefs.putInt(which, "brokenscreen.soundSelected");
                // The old player is released before a new one is made, so only one sound plays;
                // create can return null.
                synchronized (activity.lock) {
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.release();
                    }
                    activity.mediaPlayer = MediaPlayer.create(activity, MainActivity.soundResIds[which]);
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.start();
                    }
                }
                return;
            default:
        }
    }
}
