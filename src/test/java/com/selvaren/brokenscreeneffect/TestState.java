package com.selvaren.brokenscreeneffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.wearable.Wearable;

import java.util.function.BooleanSupplier;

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

    /** Lets background threads and the main looper run until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
