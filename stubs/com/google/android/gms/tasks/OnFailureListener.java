package com.google.android.gms.tasks;

/* Stand-in for Play services Tasks (com.google.android.gms.tasks): see Task. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
