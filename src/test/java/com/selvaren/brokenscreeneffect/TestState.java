package com.selvaren.brokenscreeneffect;

import com.google.android.gms.wearable.Wearable;

import unnamed.AppPreferences;
import unnamed.BillingManager;
import unnamed.BrokenScreenAdManager;

/** The app's singletons outlive a Robolectric test's application: each test starts without them. */
public final class TestState {
    public static void reset() {
        AppPreferences.instance = null;
        BillingManager.instance = null;
        BrokenScreenAdManager.instance = null;
        Wearable.disconnectWatch();
    }
}
