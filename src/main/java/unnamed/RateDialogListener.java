package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * The rate dialog's positive button: the app is marked as rated, so the dialog never comes
 * back, and its store page opens (the store app, else the web page).
 */
public final class RateDialogListener implements DialogInterface.OnClickListener {
    public final StartActivity activity;
    public final byte kind;

    public RateDialogListener(StartActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.prefs.putBoolean("brokenscreen.rated", true);
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
