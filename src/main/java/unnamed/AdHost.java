package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.util.concurrent.Executors;

/**
 * The ad manager's helpers, by constructor: the loading dialog (primary the dialog, secondary
 * its progress bar), the executor host (kind 13: primary the executor, holder the main-thread
 * handler), and the interstitial listener's main-thread tasks (kind 0 falls back to the house
 * ad after a failed load, kind 1 closes the loading dialog after a failed show).
 */
public final class AdHost implements Runnable {
    public final byte kind;
    public Object primary;
    public Object secondary;
    public Object holder;
    public InterstitialEventListener target;

    public AdHost(Activity activity, String message) {
        this.kind = -1;
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        secondary = progressBar;
        primary = new AlertDialog.Builder(activity).setMessage(message).setView(progressBar).setCancelable(false).create();
    }

    public AdHost(byte kind) {
        this.kind = kind;
        primary = Executors.newSingleThreadExecutor();
        holder = new Handler(Looper.getMainLooper());
    }

    public AdHost(InterstitialEventListener target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Closes the loading dialog if it shows. */
    public final void destroy() {
        AlertDialog dialog = (AlertDialog) primary;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public final void run() {
        BrokenScreenAdManager manager = target.target;
        if (kind == 0) {
            manager.tryShowAd();
        } else if (manager.loadingDialog != null) {
            manager.loadingDialog.destroy();
        }
    }
}
