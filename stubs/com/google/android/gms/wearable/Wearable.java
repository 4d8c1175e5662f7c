package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play services Wearable and the paired watch (a device, not rebuilt here). No watch
 * is paired unless a test's own call to {@link #connectWatch} pairs one: without a watch the
 * Wearable API is unavailable and its tasks fail. A paired watch answers capability queries with
 * itself when it has that capability, and {@link #sendMessageFromWatch} delivers its messages to
 * the registered listeners on the main thread.
 */
public final class Wearable {
    private static Node watch;
    private static Set<String> watchCapabilities = Set.of();
    private static final List<MessageClient.OnMessageReceivedListener> listeners = new ArrayList<>();

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(listeners);
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }

    /** For tests only: pairs a watch with these capabilities (an installed watch app declares one). */
    public static void connectWatch(String... capabilities) {
        watch = new Node();
        watchCapabilities = Set.of(capabilities);
    }

    /** For tests only: no watch, and no listeners. */
    public static void disconnectWatch() {
        watch = null;
        listeners.clear();
    }

    /** For tests only: the paired watch sends a message. */
    public static void sendMessageFromWatch(String path) {
        MessageEvent event = new MessageEvent(path);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (MessageClient.OnMessageReceivedListener listener : new ArrayList<>(listeners)) {
                listener.onMessageReceived(event);
            }
        });
    }

    static Task<CapabilityInfo> capability(String name) {
        if (watch == null) return Task.failed(new IllegalStateException("Wearable API unavailable: no watch is paired"));
        return Task.succeeded(new CapabilityInfo(watchCapabilities.contains(name) ? Set.of(watch) : Set.of()));
    }
}
