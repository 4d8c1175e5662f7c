package androidx.activity;

import java.util.ArrayDeque;

/**
 * Stand-in for androidx.activity's OnBackPressedDispatcher: a back press goes to the most recently
 * added enabled callback, or to the fallback when none is enabled.
 */
public final class OnBackPressedDispatcher {
    private final Runnable fallback;
    private final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /** The owner is the activity whose back presses these are; the callback lives as long as it. */
    public void addCallback(ComponentActivity owner, OnBackPressedCallback callback) {
        callbacks.addFirst(callback);
    }

    public void onBackPressed() {
        for (OnBackPressedCallback callback : callbacks) {
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
