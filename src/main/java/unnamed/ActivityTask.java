package unnamed;

import com.google.android.gms.wearable.CapabilityInfo;
import com.selvaren.brokenscreeneffect.CustomizeActivity;

/**
 * The answer to the watch check before a watch-triggered start: a node with the watch
 * app goes on; a watch without it shows the missing-app dialog; no watch at all (the
 * Wearable API fails) shows the missing-watch dialog.
 */
public final class ActivityTask {
    public final CustomizeActivity activity;
    public final byte kind;

    public ActivityTask(CustomizeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void onResult(CapabilityInfo info) {
        if (info == null) {
            activity.showDialog(CustomizeActivity.DIALOG_WATCH_MISS);
        } else if (info.getNodes().isEmpty()) {
            activity.showDialog(CustomizeActivity.DIALOG_NO_WEAR_APP);
        } else {
            activity.saveTriggerAndContinue();
        }
    }
}
