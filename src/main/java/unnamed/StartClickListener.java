package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.selvaren.brokenscreeneffect.R;
import com.selvaren.brokenscreeneffect.SettingsActivity;
import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * The start screen's buttons: 0 and 1 more apps (the small one while ads are on, the big one
 * after they were removed), 2 remove ads, 3 back (leaves the app), 4 settings.
 */
public final class StartClickListener implements View.OnClickListener {
    public final StartActivity activity;
    public final byte kind;

    public StartClickListener(StartActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            case 1:
                activity.openDeveloperPage();
                return;
            case 2:
                activity.showDialog(3);
                return;
            case 3:
                activity.finish();
                return;
            default:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                // From API 34 the settings screen declares its own fade.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
        }
    }
}
