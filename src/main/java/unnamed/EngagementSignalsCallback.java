/*
 * Binder interface whose DESCRIPTOR is built by turning every '$' into '.'.
 */
package unnamed;

import android.os.IInterface;

public interface EngagementSignalsCallback extends IInterface {
    String DESCRIPTOR = "android$support$customtabs$IEngagementSignalsCallback".replace('$', '.');
}
