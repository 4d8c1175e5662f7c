/*
 * Reacts to a MediaPlayer finishing playback. For the service owner (kind 0) it restores the
 * volume only if the finished player is still the service's alarm player. For the activity owner
 * (kind 1) it resets and releases the player. Each path holds its owner's lock object while it
 * touches the player.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selvaren.brokenscreeneffect.BrokenScreenService;
import com.selvaren.brokenscreeneffect.CustomizeActivity;

/**
 * One completion listener for two kinds of owner. kind decides how target is cast, so a
 * mismatched pair throws ClassCastException.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final byte kind;
    public final Object target;

    public CompletionListener(Object target, byte kind) {

        this.kind = kind;
        this.target = target;
    }

    private void releasePlayer(MediaPlayer player) {

        CustomizeActivity activity = (CustomizeActivity) this.target;

        synchronized (activity.soundLock) {
            player.reset();
            player.release();
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {

        // Kinds other than 0 and 1 do nothing.
        switch (this.kind) {
            case 0:
                BrokenScreenService service = (BrokenScreenService) target;

                synchronized (service.playerLock) {

                    // A player that has since been replaced fails this check, so a stale
                    // completion does not restore the volume.
                    if (service.alarmPlayer == mp) {
                        service.restoreVolume();
                    }
                }
                return;
            case 1:
                releasePlayer(mp);
                return;
        }
    }
}
