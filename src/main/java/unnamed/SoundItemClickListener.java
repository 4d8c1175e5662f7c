/*
 * Stores the tapped list position as the chosen sound and plays it at once through the customize
 * screen.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.selvaren.brokenscreeneffect.CustomizeActivity;

/** A sound picked in the list is stored and played. */
public final class SoundItemClickListener implements AdapterView.OnItemClickListener {
    public final CustomizeActivity activity;

    public SoundItemClickListener(CustomizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This putInt takes the value first and then the key; the raw position is stored unmapped.
        activity.prefs.putInt(position, "brokenscreen.soundSelected");
        activity.playCrackSound(position);
    }
}
