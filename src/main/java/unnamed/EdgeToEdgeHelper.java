package unnamed;

import android.app.Activity;

import com.selvaren.brokenscreeneffect.R;

/**
 * API 34 and later only. From API 34 the screens' fades are declared once per activity instead of
 * after each start and finish.
 */
public final class EdgeToEdgeHelper {

    /** Lays the window out behind the system bars; the root's insets listener pads it back. */
    public static void enable(Activity activity) {
        activity.getWindow().setDecorFitsSystemWindows(false);
    }

    /** Opening and closing this activity fade. */
    public static void apply(Activity activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.fade_in, R.anim.fade_out);
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.fade_in, R.anim.fade_out);
    }
}
