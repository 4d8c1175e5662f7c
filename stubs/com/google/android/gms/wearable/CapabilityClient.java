package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

/* Stand-in for Play services Wearable (com.google.android.gms.wearable): see Wearable. */
public final class CapabilityClient {
    public static final int FILTER_ALL = 0;

    public Task<CapabilityInfo> getCapability(String name, int filter) {
        return Wearable.capability(name);
    }
}
