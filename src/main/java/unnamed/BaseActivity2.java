/*
 * Base activity that blacks out the window background, tries edge-to-edge layout on API 34+ and
 * suppresses transition animations when that was not applied, all before super.onCreate.
 * onBackPressed is final and only calls handleBackPressed, which subclasses override.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseActivity2 extends Activity {

    /**
     * Empty by default, so a subclass that does not override it ignores legacy back presses and
     * the activity is not finished.
     */
    public void handleBackPressed() {
    }

    @Override
    public final void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Window window = getWindow();
        AppLogger appLogger = AdLoaderHolder.logger;
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
        boolean edgeToEdgeApplied = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                EdgeToEdgeHelper.enable(this);
                EdgeToEdgeHelper.applyInsets(this);
                // Set only when both helper calls return without throwing; any Throwable leaves it
                // false and takes the animation fallback below.
                edgeToEdgeApplied = true;
            } catch (Throwable ignored) {}
        }
        if (!edgeToEdgeApplied) {
            try {
                // Disable window transition animations
                overridePendingTransition(0, 0);
            } catch (Throwable ignored) {}
        }
        super.onCreate(bundle);
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        // Register a back callback on API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.window.OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            BackCallbackCompat.registerBackCallback(dispatcher, new BackInvokedHandler(this, (byte) 0));
        }
    }
}
