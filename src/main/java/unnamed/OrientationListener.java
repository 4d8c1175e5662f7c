package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import com.selvaren.brokenscreeneffect.BrokenScreenService;

/**
 * Keeps the service's orientation at the device's orientation in degrees; the overlay turns the
 * crack by it in landscape (0 to 180 one way, the rest the other), so a shown overlay is laid out
 * again when the orientation crosses from one half to the other.
 */
public final class OrientationListener extends OrientationEventListener {
    public final BrokenScreenService service;

    public OrientationListener(Context context, BrokenScreenService service) {
        super(context);
        this.service = service;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        boolean firstHalf = service.orientation >= 0 && service.orientation <= 180;
        service.orientation = orientation;
        if (service.effectActive && firstHalf != (orientation <= 180)) {
            service.scheduleOverlay(0, false);
        }
    }
}
