package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The crack volume bar, kind 0 in the customize sound dialog, 1 on the settings screen and 2 on
 * the older main screen. The percentage (0–100) is stored and at once applied to the music
 * stream, so it can be heard; the screen puts the user's level back when it stops.
 */
public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Activity activity;
    public final byte kind;

    public VolumeSeekListener(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppPreferences.getInstance(activity).putInt(progress, "brokenscreen.volume");
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * (progress / 100f)), 0);
            } catch (SecurityException ignored) {
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
