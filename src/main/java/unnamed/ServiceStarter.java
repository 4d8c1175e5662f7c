package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter {
    /** API 26 and later: the service must call startForeground soon after. */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
