/*
 * Holds a single static check of the running platform's API level.
 */
package platform;

import android.os.Build;

public final class SdkCheck {
    /** API 33 (Tiramisu) or later. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
