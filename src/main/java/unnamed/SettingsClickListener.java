/*
 * Handles the settings screen's buttons by the kind fixed at construction, and works on state its
 * SettingsActivity holds: preferences, audio manager, test player and sound switch image.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Build;
import android.view.View;

import com.selvaren.brokenscreeneffect.R;
import com.selvaren.brokenscreeneffect.SettingsActivity;

/**
 * The settings screen's buttons: 0 back, 1 test the chosen sound, 2 sound on or off.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final byte kind;

    public SettingsClickListener(SettingsActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                // The fade is set here only below API 34 (UPSIDE_DOWN_CAKE), where
                // overridePendingTransition is not deprecated.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                return;
            case 1:
                // The player was prepared in onCreate; a test while it plays starts it over, at
                // the saved crack volume (onStop puts the user's level back).
                int volume = activity.appPreferences.sharedPreferences.getInt("brokenscreen.volume", 75);
                // The percentage defaults to 75 when none is stored; with a maximum of 15, 15 *
                // 0.75 = 11.25 is cast down to 11.
                try {
                    // If the system refuses the change with a SecurityException, the sound still
                    // plays at the current level.
                    activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (activity.maxVolume * (volume / 100f)), 0);
                } catch (SecurityException ignored) {
                }
                // The lock is held while the player is read, so a null check and the start see the
                // same player.
                synchronized (activity.playerLock) {
                    if (activity.testPlayer != null) {
                        activity.testPlayer.seekTo(0);
                        activity.testPlayer.start();
                    }
                }
                return;
            default:
                // Any kind other than 0 and 1 lands here; a missing value reads as on, so the
                // first tap stores off.
                boolean soundOn = !activity.appPreferences.sharedPreferences.getBoolean("brokenscreen.sound", true);
                activity.appPreferences.putBoolean("brokenscreen.sound", soundOn);
                activity.soundSwitch.setImageResource(soundOn ? R.drawable.settings_switch_on : R.drawable.settings_switch_off);
        }
    }
}
