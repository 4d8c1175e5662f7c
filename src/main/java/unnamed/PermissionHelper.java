/*
 * Thin static wrappers over the platform's permission and resource calls on Context and Activity,
 * so callers reach them in one place.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class PermissionHelper {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkPermission(Context context, String permission) {
        // Uses Context.checkPermission with this process's own pid and uid rather than
        // checkSelfPermission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** API 23 and later; the answer comes to onRequestPermissionsResult. */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** API 23 and later. */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static int color(Context context, int colorId) {
        // Resources.getColor with no theme, so themed color attributes resolve against none.
        return context.getResources().getColor(colorId);
    }
}
