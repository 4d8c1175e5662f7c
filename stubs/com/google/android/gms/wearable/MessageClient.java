package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.List;

/* Stand-in for Play services Wearable (com.google.android.gms.wearable): see Wearable. */
public final class MessageClient {
    private final List<OnMessageReceivedListener> listeners;

    MessageClient(List<OnMessageReceivedListener> listeners) {
        this.listeners = listeners;
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        listeners.add(listener);
        return Task.succeeded(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Task.succeeded(listeners.remove(listener));
    }
}
