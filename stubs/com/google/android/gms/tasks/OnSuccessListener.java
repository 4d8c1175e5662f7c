package com.google.android.gms.tasks;

/* Stand-in for Play services Tasks (com.google.android.gms.tasks): see Task. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
