package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.selvaren.brokenscreeneffect.R;
import com.selvaren.brokenscreeneffect.StartActivity;

/**
 * A pending purchase reported off the main thread: the start screen shows the waiting toast. The
 * text is not kept.
 */
public final class PurchasePendingTask implements Runnable {
    public final StartActivity target;

    public PurchasePendingTask(StartActivity activity, String text) {
        this.target = activity;
    }

    @Override
    public final void run() {
        Activity activity = (StartActivity)this.target;
        int flag = StartActivity.DEFAULT_VALUE;
        // A finishing activity gets no toast. Duration 0 is Toast.LENGTH_SHORT.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.remove_ads_waiting_for_confirmation, 0).show();
        }
    }
}
