package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Thin wrappers around PackageManager.setComponentEnabledSetting().
 */
public abstract class ComponentToggler {

    public static final String logTag = Log2.tagFor("PackageManagerHelper");

    /**
     * Enable or disable a component (Activity, Service, Receiver or
     * Provider alias).
     *
     * @param context Context used to resolve the PackageManager.
     * @param clazz Component class.
     * @param enable If true, component is enabled; otherwise disabled.
     */
    public static void setComponentEnabled(Context context, Class<?> clazz, boolean enable) {
        // Any exception is logged together with the intended state and not rethrown, so callers
        // cannot tell success from failure.
        try {
            PackageManager pm = context.getPackageManager();
            // The component resolves in the context's own package, using the class's fully
            // qualified name.
            ComponentName component = new ComponentName(context, clazz.getName());
            // DONT_KILL_APP keeps the app process running after the setting changes.
            pm.setComponentEnabledSetting(
                    component,
                    enable
                            ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            );

            String str2 = enable ? "enabled" : "disabled";
            Log2.instance().log(logTag, clazz.getName() + " " + str2);
        } catch (Exception exception) {
            String str2 = enable ? "enabled" : "disabled";
            Log2.instance().log(logTag, StatusUtils.join(clazz.getName(), " could not be ", str2), exception);
        }
    }
}
