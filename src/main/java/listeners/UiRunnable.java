package listeners;

import com.selvaren.brokenscreeneffect.MainActivity;

/**
 * The IronSource interstitial failed to load (0) or to show (1): the loading view goes, or the
 * house ad takes over.
 */
public final class UiRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public UiRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity.dismissLoading(activity);
    }
}
