package com.bumptech.glide.load;

/* Stand-in for Glide (com.bumptech.glide): see Glide. */
public enum DataSource {
    REMOTE
}
