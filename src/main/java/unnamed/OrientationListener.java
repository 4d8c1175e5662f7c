package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import com.selvaren.brokenscreeneffect.BrokenScreenService;

/**
 * Keeps the service's previousFlag at the device's orientation in degrees; the overlay turns the
 * crack by it in landscape (0 to 180 one way, the rest the other), so a shown overlay is laid out
 * again when the orientation crosses from one half to the other.
 */
public final class OrientationListener extends OrientationEventListener {
    public final ServiceEventSink sink;

    public OrientationListener(Context context, ServiceEventSink sink) {
        super(context);
        this.sink = sink;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        BrokenScreenService service = (BrokenScreenService) sink;
        boolean firstHalf = service.previousFlag >= 0 && service.previousFlag <= 180;
        service.previousFlag = orientation;
        if (service.effectActive && firstHalf != (orientation <= 180)) {
            service.scheduleShake(0, false);
        }
    }
}
