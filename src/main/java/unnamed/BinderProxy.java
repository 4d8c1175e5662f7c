/*
 * Wraps an IBinder with a descriptor string and a byte, passing all three unchanged to
 * BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy extends BinderProxyBase implements RemoteInterface {
    public BinderProxy(IBinder binder, String descriptor, byte b) {
        super(binder, descriptor, b);
    }
}
