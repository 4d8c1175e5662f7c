package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.selvaren.brokenscreeneffect.CustomizeActivity;
import com.selvaren.brokenscreeneffect.R;

/**
 * Kind 0, the time dialog's OK: 3 to 600 seconds are taken, anything else is refused with a toast
 * and becomes 10. Kind 1, the before-start dialog's Start: a ticked box stops that dialog from
 * coming back; then the effect starts.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final CustomizeActivity activity;
    public final View view;
    public final byte kind;

    public DialogConfirmListener(CustomizeActivity activity, View view, byte kind) {
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            int time = -1;
            try {
                time = Integer.parseInt(((EditText) view).getText().toString());
            } catch (NumberFormatException ignored) {
            }
            if ((time < 3) || (time > 600)) {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.triggermenu_incorrectTime) + " 3 - 600 s.", Toast.LENGTH_LONG)
                        .show();
                time = 10;
            }
            activity.triggerTime = time;
            activity.updateTimeAmountText();
            return;
        }
        if (((CheckBox) view).isChecked()) {
            activity.prefs.putBoolean("brokenscreen.donthsowbeforestart", true);
        }
        activity.startBrokenScreenService();
    }
}
