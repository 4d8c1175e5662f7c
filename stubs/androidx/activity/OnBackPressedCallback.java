/*
 * Holds a back-press handler whose enabled state is fixed at construction in this stub, unlike
 * androidx, where setEnabled can change it.
 */
package androidx.activity;

/** Stand-in for androidx.activity's OnBackPressedCallback. */
public abstract class OnBackPressedCallback {
    private final boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void handleOnBackPressed();
}
