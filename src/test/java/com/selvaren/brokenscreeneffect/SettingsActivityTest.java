/*
 * Tests SettingsActivity's sound and before-start switches, the volume bar and the test button.
 * Each switch's preference and switch image are checked before and after a click. setUp resets
 * TestState, gives every media source a duration and sets the music stream to 3, so the volume
 * tests can see that the screen sets the stream and then restores it when it stops.
 */
package com.selvaren.brokenscreeneffect;

import static com.selvaren.brokenscreeneffect.TestState.imageOf;
import static com.selvaren.brokenscreeneffect.TestState.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The system audio manager, used to read the music stream the screen changes.
     */
    private AudioManager audio;

    @Before
    public void setUp() {
        TestState.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // 3 is the level the volume test expects to get back after the screen stops.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    @Test
    public void soundSwitchTogglesThePreferenceAndItsImage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ImageView soundSwitch = activity.findViewById(R.id.settings_switch_sound);
        // With nothing stored, sound is on; one click stores false and shows the off image.
        assertEquals(R.drawable.settings_switch_on, imageOf(soundSwitch));

        soundSwitch.performClick();
        assertFalse(prefs().sharedPreferences.getBoolean("brokenscreen.sound", true));
        assertEquals(R.drawable.settings_switch_off, imageOf(soundSwitch));
    }

    @Test
    public void beforeStartInfoSwitchStoresTheInvertedFlag() {
        // The stored flag is inverted for display: true ("don't show") shows the switch off, and a
        // click stores false and turns it on.
        prefs().putBoolean("brokenscreen.donthsowbeforestart", true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ImageView infoSwitch = activity.findViewById(R.id.settings_switch_before_start_info);
        assertEquals(R.drawable.settings_switch_off, imageOf(infoSwitch));

        infoSwitch.performClick();
        assertFalse(prefs().sharedPreferences.getBoolean("brokenscreen.donthsowbeforestart", true));
        assertEquals(R.drawable.settings_switch_on, imageOf(infoSwitch));
    }

    @Test
    public void volumeBarStoresAndAppliesTheVolumeUntilTheScreenStops() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SeekBar bar = controller.get().findViewById(R.id.settings_seekbar_volume);
        // With no stored volume the bar starts at 75.
        assertEquals(75, bar.getProgress());

        // Moving the bar to 100 stores 100 and raises the music stream to its maximum at once.
        bar.setProgress(100);
        assertEquals(100, prefs().sharedPreferences.getInt("brokenscreen.volume", 0));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // After pause and stop the stream goes back to the 3 set in setUp.
        controller.pause().stop();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void testButtonPlaysTheChosenSound() {
        // TestState's putInt takes the value first, so sound 4 and volume 60 are stored.
        prefs().putInt(4, "brokenscreen.soundSelected");
        prefs().putInt(60, "brokenscreen.volume");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.settings_button_test).performClick();
        assertTrue(activity.testPlayer.isPlaying());
        // The stream is set to 60 percent of maxVolume, truncated; with a maximum of 15 that is
        // (int) 9.0 = 9. Sound 4 loads R.raw.wood.
        assertEquals((int) (activity.maxVolume * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.raw.wood, ((ShadowMediaPlayer) Shadow.extract(activity.testPlayer)).getSourceResId());
    }

    @Test
    public void backButtonClosesTheScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The back button on this screen has the id customize_back_button.
        activity.findViewById(R.id.customize_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
