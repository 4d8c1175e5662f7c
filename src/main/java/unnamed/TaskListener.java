/*
 * Adapts one callback to both outcomes of a Play services task that yields capability info.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityInfo;

/** Hands the watch check's outcome, success or failure, to its callback. */
public final class TaskListener implements OnSuccessListener<CapabilityInfo>, OnFailureListener {
    public final ActivityTask callback;

    public TaskListener(ActivityTask callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(CapabilityInfo info) {
        callback.onResult(info);
    }

    @Override
    public final void onFailure(Exception e) {
        // A failure reaches the callback as a null result, so the callback must treat null as no
        // watch info.
        callback.onResult(null);
    }
}
