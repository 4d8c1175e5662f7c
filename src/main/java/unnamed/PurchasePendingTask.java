package unnamed;

import android.widget.Toast;

import com.selvaren.brokenscreeneffect.R;
import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * A pending purchase reported off the main thread: the start screen shows the waiting toast. The
 * text is not kept.
 */
public final class PurchasePendingTask implements Runnable {
    public final StartActivity activity;

    public PurchasePendingTask(StartActivity activity, String text) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A finishing activity gets no toast.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.remove_ads_waiting_for_confirmation, Toast.LENGTH_SHORT).show();
        }
    }
}
