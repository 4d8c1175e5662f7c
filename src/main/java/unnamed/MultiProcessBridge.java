/*
 * Feature flag whose support check also requires the MULTI_PROCESS feature to be enabled, then
 * asks the process manager statics whether multi-process is enabled.
 */
package unnamed;

public final class MultiProcessBridge extends FeatureFlag {
    @Override
    public final boolean isSupported() {
        if (!super.isSupported()) {
            return false;
        } else {
            if (!MultiProcessSupport.isEnabled("MULTI_PROCESS")) {
                return false;
            } else {
                int level = ProcessConstants.LEVEL;
                // With the feature enabled but the checker unavailable, this throws instead of
                // returning false.
                if (!MultiProcessSupport.checker.isAvailable()) {
                    throw MultiProcessSupport.unsupportedOperation();
                } else {
                    ProcessManagerStatics statics = ProcessManagerStatics.INSTANCE;
                    ProcessManagerInternal internal = statics.getStatics();
                    return internal.isMultiProcessEnabled();
                }
            }
        }
    }

    public MultiProcessBridge(byte kind, String publicName, String internalName) {
        super(kind, publicName, internalName);
    }

}
