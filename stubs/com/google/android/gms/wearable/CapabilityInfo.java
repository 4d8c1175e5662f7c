package com.google.android.gms.wearable;

import java.util.Set;

/* Stand-in for Play services Wearable (com.google.android.gms.wearable): see Wearable. */
public final class CapabilityInfo {
    private final String name;
    private final Set<Node> nodes;

    CapabilityInfo(String name, Set<Node> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    public String getName() {
        return name;
    }

    public Set<Node> getNodes() {
        return nodes;
    }
}
