package unnamed;

import android.app.Activity;
import android.os.Build;

import androidx.activity.OnBackPressedCallback;

import com.selvaren.brokenscreeneffect.R;

/**
 * Back closes the screen, as its back button does: kind 0 the crack selection, 1 the customize
 * and 4 the settings screen. Below API 34 the close fades.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final Activity activity;
    public final byte kind;

    public BackPressedCallback(Activity activity, byte kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.finish();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
