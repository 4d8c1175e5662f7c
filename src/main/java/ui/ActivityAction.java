package ui;

import com.selvaren.brokenscreeneffect.SelectCrackType;

/**
 * The older crack picker's delayed steps: 0 the info dialog after the notification grant, 1 the
 * overlay check after its settings, 2 the overlay dialog on the main thread.
 */
public final class ActivityAction implements Runnable {
    public final SelectCrackType activity;
    public final int kind;

    public ActivityAction(SelectCrackType activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.showInfoDialog(false);
                return;
            case 1:
                activity.showOverlayDialog();
                return;
            default:
                activity.showDialog(SelectCrackType.ID_OVERLAY_PERMISSION_SAME_APP);
        }
    }
}
