package unnamed;

import com.selvaren.brokenscreeneffect.CrackSelectionActivity;

/**
 * The crack selection's insets listener (it pads the root by the system bars) and its grid's
 * click callback: ButtonClickListener picks the crack for this activity.
 */
public final class WindowInsetsListener extends WindowInsetsApplier {
    public final CrackSelectionActivity activity;

    public WindowInsetsListener(CrackSelectionActivity activity) {
        super((byte) 2);
        this.activity = activity;
    }
}
