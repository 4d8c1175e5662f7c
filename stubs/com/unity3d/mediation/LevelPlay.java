package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the LevelPlay ad mediation SDK (an ad service, not rebuilt here). Init always
 * succeeds; an interstitial loads at once and, when shown, reports displayed and then closed. No
 * network. Callbacks come on the main thread.
 */
public final class LevelPlay {
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
