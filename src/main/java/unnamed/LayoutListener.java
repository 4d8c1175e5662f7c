package unnamed;

import android.graphics.Point;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvaren.brokenscreeneffect.BrokenScreenService;

/**
 * With a navigation bar, the overlay layer is laid out larger than the screen along the bar's
 * axis. Once laid out, the crack is shifted by the layer's offset on screen, so it starts at the
 * real screen's edge (the top with a bottom bar, else the left); then the listener removes itself.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BrokenScreenService service;
    public final boolean navAtBottom;
    public final Point realSize;

    public LayoutListener(BrokenScreenService service, boolean navAtBottom, Point realSize) {
        this.service = service;
        this.navAtBottom = navAtBottom;
        this.realSize = realSize;
    }

    @Override
    public final void onGlobalLayout() {
        RelativeLayout layout = service.overlayLayout;
        ImageView image = service.overlayImage;
        if (layout == null || image == null) return;
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        if (navAtBottom) params.topMargin = -location[1];
        else params.leftMargin = -location[0];
        image.setLayoutParams(params);
    }
}
