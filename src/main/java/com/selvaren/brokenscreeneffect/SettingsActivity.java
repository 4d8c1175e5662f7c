/*
 * Lets the user set sound options for the effect through a sound switch, a before-start info
 * switch, a volume bar and a test button, all backed by AppPreferences. onCreate records the music
 * stream's current and maximum volume and prepares testPlayer from the sound stored under
 * brokenscreen.soundSelected; the click and seek listeners, created with this activity, work with
 * these fields. onStop sets the stream back to the level read in onCreate, and onDestroy releases
 * the player under playerLock.
 */
package com.selvaren.brokenscreeneffect;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import unnamed.AppPreferences;
import unnamed.BackPressedCallback;
import unnamed.BaseActivity;
import unnamed.EdgeToEdgeHelper;
import unnamed.PremiumSkus;
import unnamed.SettingsClickListener;
import unnamed.ViewClickListener;
import unnamed.ViewCompatHelper;
import unnamed.VolumeSeekListener;
import unnamed.WindowInsetsApplier;

public class SettingsActivity extends BaseActivity {
    public AppPreferences appPreferences;
    /**
     * Music stream level, read once in onCreate and written back on every onStop.
     */
    public int originalVolume;
    public int maxVolume;
    public AudioManager audioManager;
    public SeekBar volumeSeekBar;
    /**
     * Test sound, guarded by playerLock and released in onDestroy.
     */
    public MediaPlayer testPlayer;
    public final Object playerLock = new Object();
    public ImageView soundSwitch;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setWindowFlags(getWindow());
        this.setContentView(R.layout.activity_settings);
        View settingsRoot = findViewById(R.id.settings_root);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier((byte) 0);
        ViewCompatHelper.setOnApplyWindowInsetsListener(settingsRoot, insetsApplier);
        appPreferences = AppPreferences.getInstance(this);
        View back = findViewById(R.id.customize_back_button);
        back.setOnClickListener(new SettingsClickListener(this, (byte) 0));
        View test = findViewById(R.id.settings_button_test);
        test.setOnClickListener(new SettingsClickListener(this, (byte) 1));
        soundSwitch = findViewById(R.id.settings_switch_sound);
        // Sound counts as on when the key has never been set.
        boolean soundEnabled = this.appPreferences.sharedPreferences.getBoolean("brokenscreen.sound", true);
        soundSwitch.setImageResource(soundEnabled ? R.drawable.settings_switch_on : R.drawable.settings_switch_off);
        soundSwitch.setOnClickListener(new SettingsClickListener(this, (byte) 2));
        ImageView infoSwitch = findViewById(R.id.settings_switch_before_start_info);
        boolean infoDontShow = this.appPreferences.sharedPreferences.getBoolean("brokenscreen.donthsowbeforestart", false);
        // The stored key records "don't show", so the switch is drawn as on when the key is false.
        infoSwitch.setImageResource(!infoDontShow ? R.drawable.settings_switch_on : R.drawable.settings_switch_off);
        infoSwitch.setOnClickListener(new ViewClickListener(this, infoSwitch, (byte) 1));
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Defaults to 75 when nothing is stored, the same default the service uses for its VOLUME
        // extra.
        final int savedVolume = this.appPreferences.sharedPreferences.getInt("brokenscreen.volume", 75);
        volumeSeekBar = findViewById(R.id.settings_seekbar_volume);
        volumeSeekBar.setProgress(savedVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, (byte) 1));
        int soundType = this.appPreferences.sharedPreferences.getInt("brokenscreen.soundSelected", 2);
        // MediaPlayer.create returns null when the sound cannot be prepared; the null check in
        // onDestroy covers that case.
        testPlayer = MediaPlayer.create(this, PremiumSkus.sounds[soundType]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.apply(this);
        }

        this.getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, (byte) 4));
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (audioManager != null) {
            try {
                // A SecurityException is ignored, so leaving the screen still completes.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            } catch (SecurityException ignored) {
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Taken so that the release does not overlap other code that uses testPlayer under
        // playerLock.
        synchronized (playerLock) {
            if (testPlayer != null) {
                testPlayer.release();
                testPlayer = null;
            }
        }
    }
}
