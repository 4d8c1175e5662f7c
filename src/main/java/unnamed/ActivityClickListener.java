/*
 * Closes the activity it was given when its view is clicked; below API 34 the close is followed by
 * a fade, set per call.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.selvaren.brokenscreeneffect.R;

/**
 * The crack selection's back button.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final byte clickType;
    public final Activity activity;

    public ActivityClickListener(Activity activity, byte type) {
        this.clickType = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Close CrackSelectionActivity
        activity.finish();
        // From API 34 overridePendingTransition is deprecated, and EdgeToEdgeHelper.apply declares
        // the fades once per activity instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
