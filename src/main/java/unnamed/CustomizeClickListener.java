/*
 * One listener class serves several controls of a CustomizeActivity, and the byte mode fixed at
 * construction decides what a click does. Modes 0, 1 and 5, and any other value, set the
 * activity's trigger type to 2, 4, 1 and 0 respectively. In each of these cases the selection is
 * refreshed only when the type actually changes. Mode 2 starts a sound preview, mode 3 saves the
 * trigger or first queries watch capability, and mode 4 closes the activity with a fade.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;
import com.selvaren.brokenscreeneffect.CustomizeActivity;

// Handles the clicks of the customize screen; the mode selects the action.
public final class CustomizeClickListener implements View.OnClickListener {
    /**
     * Values outside 0 to 5 fall to the default branch, which selects trigger type 0.
     */
    public final byte mode;
    public final CustomizeActivity activity;

    public CustomizeClickListener(CustomizeActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                if (activity.triggerType != 2) {
                    activity.triggerType = 2;
                    activity.updateTriggerSelection();
                }
                // The time dialog is shown on every click, even when type 2 was already selected.
                activity.showDialog(CustomizeActivity.TIME_AMOUNT_DIALOG);
                return;
            case 1:
                if (activity.triggerType != 4) {
                    activity.triggerType = 4;
                    activity.updateTriggerSelection();
                }
                return;
            case 2:
                activity.prepareSoundPreview();
                return;
            case 3:
                if (activity.triggerType == 4) {
                    // Checks whether a connected watch has the companion app before continuing.
                    ActivityTask callback = new ActivityTask(activity, (byte) 11);
                    // Success and failure are both routed to the same ActivityTask in mode 11, so
                    // that callback decides how to proceed.
                    Wearable.getCapabilityClient(activity).getCapability("broken_screen_wear_app", CapabilityClient.FILTER_ALL)
                            .addOnSuccessListener(new TaskListener(callback)).addOnFailureListener(new TaskListener(callback));
                } else {
                    activity.saveTriggerAndContinue();
                }
                return;
            case 4:
                activity.finish();
                // From API 34 on this transition call is skipped, and older versions fade out
                // after finish.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            case 5:
                if (activity.triggerType != 1) {
                    activity.triggerType = 1;
                    activity.updateTriggerSelection();
                }
                return;
            default:
                if (activity.triggerType != 0) {
                    activity.triggerType = 0;
                    activity.updateTriggerSelection();
                }
                return;
        }
    }
}
