package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads a screen's root by the system bars, so nothing is drawn under them when the window is laid
 * out edge to edge. The kind names the screen: 0 settings, 1 start, 2 crack selection, 17 customize.
 */
public class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final byte kind;

    public WindowInsetsApplier(byte kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets.consumeSystemWindowInsets();
    }
}
