/*
 * Saves a check box's state to preferences the moment it changes.
 */
package listeners;

import android.widget.CompoundButton;

import com.selvaren.brokenscreeneffect.MainActivity;

/** The older home screen's check boxes: 0 crack sound on, 1 transparent notification icon. */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final int kind;

    public CheckChangeListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Kind 0 writes the sound key; any other kind writes the transparent icon key, committed
        // at once.
        activity.prefs.putBoolean(kind == 0 ? "brokenscreen.sound" : "brokenscreen.transparentIcon", checked);
    }
}
