/*
 * Each tap flips the flag in the settings screen's preferences, then redraws the switch image it
 * was given from the value just written; the clicked view itself is not read.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.selvaren.brokenscreeneffect.R;
import com.selvaren.brokenscreeneffect.SettingsActivity;

/**
 * The settings switch for the before-start info. The stored flag is "don't show", so the
 * switch shows it inverted.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final ImageView infoSwitch;
    public final byte kind;

    public ViewClickListener(SettingsActivity activity, ImageView infoSwitch, byte kind) {
        this.activity = activity;
        this.infoSwitch = infoSwitch;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // A missing value reads as false, so the first tap stores true and the switch turns off.
        boolean dontShow = !activity.appPreferences.sharedPreferences.getBoolean("brokenscreen.donthsowbeforestart", false);
        activity.appPreferences.putBoolean("brokenscreen.donthsowbeforestart", dontShow);
        // The image is chosen from the new value, not the old one, so it always matches what was
        // stored.
        infoSwitch.setImageResource(!dontShow ? R.drawable.settings_switch_on : R.drawable.settings_switch_off);
    }
}
