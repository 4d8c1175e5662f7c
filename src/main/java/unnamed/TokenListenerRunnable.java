/*
 * Runnable that hands a token listener to one of two UnityAds entry points chosen by mode. Mode 0
 * calls b, and any other value calls f.
 */
package unnamed;

import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.ads.UnityAds;

public final class TokenListenerRunnable implements Runnable {
    public final byte mode;
    public final IUnityAdsTokenListener listener;

    public TokenListenerRunnable(IUnityAdsTokenListener listener, byte mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        IUnityAdsTokenListener listener = this.listener;
        if (mode != 0) {
            UnityAds.f(listener);
        } else {
            UnityAds.b(listener);
        }
    }
}
