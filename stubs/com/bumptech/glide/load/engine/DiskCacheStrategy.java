package com.bumptech.glide.load.engine;

/* Stand-in for Glide (com.bumptech.glide): see Glide. */
public enum DiskCacheStrategy {
    DATA
}
