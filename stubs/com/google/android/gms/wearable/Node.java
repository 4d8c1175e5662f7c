package com.google.android.gms.wearable;

/* Stand-in for Play services Wearable (com.google.android.gms.wearable): see Wearable. */
public final class Node {
}
